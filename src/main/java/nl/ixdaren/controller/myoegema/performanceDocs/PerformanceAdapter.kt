/*
 * Shows one row per entry in DataStorage.performanceDocs, labelled with that entry's year and
 * holding a nested vertical list of the entry's report files built by FileAdapter. The count and
 * the rows are read from the shared list when RecyclerView asks for them, so that list must
 * already be loaded when the adapter is attached.
 */
package nl.ixdaren.controller.myoegema.performanceDocs

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.controller.myoegema.FileAdapter
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.globalContext

class PerformanceAdapter() : RecyclerView.Adapter<PerformanceAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = globalContext.layoutInflater.inflate(R.layout.stroke_list_item, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount() = DataStorage.performanceDocs.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so the label and the nested list are set again on every bind.
        holder.itemView.findViewById<TextView>(R.id.label).text = DataStorage.performanceDocs[position].year.string
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).layoutManager = LinearLayoutManager(globalContext)
        // Unlike PayslipAdapter, the nested FileAdapter always gets false for its second argument
        // here.
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).adapter = FileAdapter(DataStorage.performanceDocs[position].report, false)
    }
}
