/*
 * Lists the drive time entries held in DataStorage.driveTime, one row per entry. Each row shows
 * the entry's year and a nested list of that entry's report files, which FileAdapter renders.
 */
package nl.ixdaren.controller.driver.drivetime

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.controller.myoegema.FileAdapter
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.globalContext

class DriveTimeAdapter : RecyclerView.Adapter<DriveTimeAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.stroke_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts DataStorage.driveTime as it is when asked. The adapter keeps no copy, so the list
        // must be filled before the adapter is attached, as DriveTimeOverview does.
        return DataStorage.driveTime.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.label).text = DataStorage.driveTime[position].year.string
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).layoutManager = LinearLayoutManager(globalContext)
        // A fresh layout manager and FileAdapter are made on every bind, so a recycled row shows
        // only the report of the entry now at this position.
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).adapter = FileAdapter(DataStorage.driveTime[position].report)
    }

}
