/*
 * Shows one row per entry in DataStorage.payslips, labelled with that entry's year and holding a
 * nested vertical list of its payslip files built by FileAdapter. The adapter keeps no copy of the
 * data: the row count and each row are read from the shared DataStorage list at the moment
 * RecyclerView asks for them, so that list has to be loaded before the adapter is attached.
 */
package nl.ixdaren.controller.myoegema.payslip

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

/**
 * downloadable is passed unchanged to every nested FileAdapter; PayslipOverview creates this
 * adapter with true.
 */
class PayslipAdapter(var downloadable: Boolean = false, var callback: PayslipOverview) : RecyclerView.Adapter<PayslipAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * attachToRoot is false so that RecyclerView itself adds the inflated row to the list.
         */
        val view = globalContext.layoutInflater.inflate(R.layout.stroke_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = DataStorage.payslips.count()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so the label and the nested list's layout manager and adapter are all
        // set again on every bind rather than once when the row is created.
        holder.itemView.findViewById<TextView>(R.id.label).text = DataStorage.payslips[position].year.string
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).layoutManager = LinearLayoutManager(globalContext)
        holder.itemView.findViewById<RecyclerView>(R.id.file_list).adapter = FileAdapter(DataStorage.payslips[position].payslip, downloadable)
    }
}
