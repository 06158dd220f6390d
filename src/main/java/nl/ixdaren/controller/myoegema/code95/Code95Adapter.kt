/*
 * Fills a RecyclerView with the Code 95 training rows in DataStorage.code95. Each row is one
 * inflated code95_overview_item whose five text fields are copied from the matching entry.
 */
package nl.ixdaren.controller.myoegema.code95

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.globalContext

/**
 * Rows are read from DataStorage on every call rather than held here, so count and contents follow
 * whatever DataStorage.code95 holds at that moment.
 */
class Code95Adapter : RecyclerView.Adapter<Code95Adapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        /**
         * The row is inflated with attachToRoot false because the RecyclerView attaches each row
         * itself when it places it on screen.
         */
        val view = globalContext.layoutInflater.inflate(R.layout.code95_overview_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Returns zero while the items list is empty, so nothing is drawn until rows have been stored.
     */
    override fun getItemCount(): Int = DataStorage.code95.items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Values are shown exactly as stored, with no formatting, so dates and points appear in
        // whatever form DataStorage holds them.
        holder.itemView.findViewById<TextView>(R.id.education).text = DataStorage.code95.items[position].education
        holder.itemView.findViewById<TextView>(R.id.date).text = DataStorage.code95.items[position].education_date
        holder.itemView.findViewById<TextView>(R.id.expiration_date).text = DataStorage.code95.items[position].end_date
        holder.itemView.findViewById<TextView>(R.id.type).text = DataStorage.code95.items[position].education_type
        holder.itemView.findViewById<TextView>(R.id.point_code).text = DataStorage.code95.items[position].code95_points
    }
}
