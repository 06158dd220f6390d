/*
 * Shows a planning's stops in a RecyclerView, one planning_stop_list_item row per PlanningStop,
 * inflated through globalContext rather than the parent's context. Because stops is read on every
 * count and bind, assigning a new list shows up only after the adapter is told to refresh.
 */
package nl.ixdaren.controller.driver.planning

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.PlanningStop
import nl.alverex.wemalibrary.globalContext

class StopAdapter(var stops: List<PlanningStop>) : RecyclerView.Adapter<StopAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopAdapter.ViewHolder =
        StopAdapter.ViewHolder(globalContext.layoutInflater.inflate(R.layout.planning_stop_list_item, parent, false))

    override fun getItemCount() = stops.size

    override fun onBindViewHolder(holder: StopAdapter.ViewHolder, position: Int) {
        // The label is the translated planning_stop_number_label text, a space and the stop id; a
        // label of "Stop" with stop_id 4 gives "Stop 4".
        holder.itemView.findViewById<TextView>(R.id.stop_number_label).text = DataStorage.translations["planning_stop_number_label"] + " " + stops[position].stop_id
        holder.itemView.findViewById<TextView>(R.id.place).text = stops[position].stop_place
        holder.itemView.findViewById<TextView>(R.id.time).text = stops[position].stop_time
        holder.itemView.findViewById<TextView>(R.id.activity).text = stops[position].activity
        holder.itemView.findViewById<TextView>(R.id.client).text = stops[position].name
    }

}
