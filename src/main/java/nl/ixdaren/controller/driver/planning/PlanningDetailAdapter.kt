package nl.ixdaren.controller.driver.planning

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import java.util.Locale
import nl.ixdaren.R
import nl.ixdaren.model.Planning
import nl.alverex.wemalibrary.globalContext

/**
 * Lists the scheduled items of one planning day. Tapping a row opens StopOverview with that item.
 */
class PlanningDetailAdapter(var planningItems: List<Planning>) :
    RecyclerView.Adapter<PlanningDetailAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.planning_detail_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return planningItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Show all details from each planning item
        if (planningItems[position].schedule_id.isNotEmpty())
            // Each field is set only when non-empty. An empty value leaves the text the view
            // already holds.
            holder.itemView.findViewById<TextView>(R.id.stop_number).text = planningItems[position].schedule_id
        if (planningItems[position].schedule_time.isNotEmpty())
            holder.itemView.findViewById<TextView>(R.id.start_time).text = planningItems[position].schedule_time
        if (planningItems[position].license_plate.isNotEmpty())
            holder.itemView.findViewById<TextView>(R.id.license_plate).text = planningItems[position].license_plate.uppercase(Locale.getDefault())
        if (planningItems[position].inbox.isNotEmpty())
            holder.itemView.findViewById<TextView>(R.id.inbox).text = planningItems[position].inbox

        // Check for optional pallet truck
        if (!planningItems[position].pallet_truck.isNullOrEmpty()) {
            // pallet_truck and cage_monkey may be null, unlike the fields above, so they are
            // checked with isNullOrEmpty. Without one the row shows "-" again, as a recycled row
            // would otherwise keep the previous item's value.
            holder.itemView.findViewById<TextView>(R.id.pallet_truck).text = planningItems[position].pallet_truck
        } else {
            holder.itemView.findViewById<TextView>(R.id.pallet_truck).text = "-"
        }

        // Check for optional cage monkey
        if (!planningItems[position].cage_monkey.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.cage_monkey).text = planningItems[position].cage_monkey
        } else {
            holder.itemView.findViewById<TextView>(R.id.cage_monkey).text = "-"
        }

        // Show the first stop, if any
        if (planningItems[position].stop.isNotEmpty())
            // Only the first stop's place is shown. The isNotEmpty check keeps index 0 in range.
            holder.itemView.findViewById<TextView>(R.id.first_stop).text = planningItems[position].stop[0].stop_place

        // Check for optional trailer
        if (planningItems[position].trailer !== null)
            // Set whenever trailer is not null, even when it is an empty string; without one the
            // row shows "-" again.
            holder.itemView.findViewById<TextView>(R.id.trailer).text = planningItems[position].trailer
        else
            holder.itemView.findViewById<TextView>(R.id.trailer).text = "-"

        // Show the details for the selected planning
        holder.itemView.setOnClickListener {
            // The whole item is serialised with Gson and passed as the "planning" string extra.
            globalContext.startActivity(Intent(globalContext, StopOverview::class.java).putExtra("planning", Gson().toJson(planningItems[position])))
        }

    }

}
