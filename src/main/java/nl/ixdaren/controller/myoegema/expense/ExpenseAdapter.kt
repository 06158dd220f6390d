/*
 * Shows one row per entry in `DataStorage.expenses`, labelled with that entry's year and holding a
 * nested list of its expense files. Rows read the shared `DataStorage` list at bind time rather
 * than a copy, so the count and contents follow whatever is stored there when the list is drawn.
 * Each bind builds a fresh `FileAdapter` for the inner list.
 */
package nl.ixdaren.controller.myoegema.expense

import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.controller.myoegema.FileAdapter
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.globalContext

class ExpenseAdapter: RecyclerView.Adapter<ExpenseAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseAdapter.ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.stroke_list_item, parent, false)
        return ExpenseAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int = DataStorage.expenses.size

    override fun onBindViewHolder(holder: ExpenseAdapter.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.label).text = DataStorage.expenses[position].year.string
        // A new layout manager and inner adapter are set on every bind, so a recycled row never
        // keeps the files of the entry it showed before.
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).layoutManager = LinearLayoutManager(globalContext)
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).adapter = FileAdapter(DataStorage.expenses[position].expense, true)
    }
}
