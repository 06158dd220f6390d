/*
 * Lists weeks, each row showing the week label above a nested list of its days built by
 * `HourDayAdapter`. The nested adapter always gets `false` for the week-level `disabled` flag. As
 * a result, here a day's clickability depends only on its own flag, unlike `HistoryDayOverview`,
 * which passes the week's flag.
 */
package nl.ixdaren.controller.myoegema.hours

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.model.HourWeek
import nl.alverex.wemalibrary.globalContext

class HourWeekAdapter(var weekList: List<HourWeek>) : RecyclerView.Adapter<HourWeekAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.hours_week_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return weekList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.label).text = weekList[position].weekLabel
        // A new layout manager and day adapter are set on every bind, so a recycled row shows only
        // the current week's days.
        holder.itemView.findViewById<RecyclerView>(R.id.day_list).layoutManager = LinearLayoutManager(globalContext)
        holder.itemView.findViewById<RecyclerView>(R.id.day_list).adapter =
            HourDayAdapter(weekList[position].date, weekList[position].year, weekList[position].week, false, weekList[position].weekLabel)
    }
}
