/*
 * Shows one row per entry of DataStorage.timesheets, labelled with the entry's year, each holding
 * a nested vertical list of its timesheet files driven by FileAdapter. No list is copied: the
 * count and each bind read the shared DataStorage list every time, so it must be filled before the
 * adapter is attached, as TimeSheetOverview does.
 */
package nl.ixdaren.controller.myoegema.timesheet

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.controller.myoegema.FileAdapter
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.globalContext

class TimeSheetAdapter: RecyclerView.Adapter<TimeSheetAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.stroke_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = DataStorage.timesheets.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.label).text = DataStorage.timesheets[position].year.string
        // A fresh FileAdapter per bind keeps a recycled row from showing another year's files.
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).layoutManager = LinearLayoutManager(globalContext)
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).adapter = FileAdapter(DataStorage.timesheets[position].timesheet, true)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
