/*
 * Builds the planning list in sections, one row per entry of DataStorage.planningItems. Each row
 * has a heading with the entry's formatted date and a nested list of that entry's schedule, shown
 * by PlanningDetailAdapter.
 */
package nl.ixdaren.controller.driver.planning

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.formatDate
import nl.alverex.wemalibrary.globalContext

class PlanningSectionAdapter : RecyclerView.Adapter<PlanningSectionAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.planning_section_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return DataStorage.planningItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val formattedDate = (DataStorage.planningItems[position].date_label).formatDate("eeee d MMMM")
        // Lowercasing and then capitalize uppercases only the first character, so "Monday 3 March"
        // becomes "Monday 3 march". If formatDate yields null, the safe calls pass null and the
        // heading is empty.
        holder.itemView.findViewById<TextView>(R.id.date).text = formattedDate?.toLowerCase()?.capitalize()
        holder.itemView.findViewById<RecyclerView>(R.id.detailed_list).layoutManager = LinearLayoutManager(globalContext)
        // A new PlanningDetailAdapter is made per bind with this entry's schedule, so a recycled
        // row never keeps the previous section's items.
        holder.itemView.findViewById<RecyclerView>(R.id.detailed_list).adapter = PlanningDetailAdapter(DataStorage.planningItems[position].schedule)
    }

}
