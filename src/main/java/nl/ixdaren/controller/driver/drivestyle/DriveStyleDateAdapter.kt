/*
 * Shows every entry of the shared DataStorage.driveStyles list as a day chip in a horizontal list
 * and styles the active one differently. On tap, it moves the active mark to the tapped day and
 * tells DriveStyleOverview to show that day's score and parts.
 */
package nl.ixdaren.controller.driver.drivestyle

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.globalContext

class DriveStyleDateAdapter(var callback: DriveStyleOverview) :
    RecyclerView.Adapter<DriveStyleDateAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            globalContext.layoutInflater.inflate(R.layout.drive_style_day_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return DataStorage.driveStyles.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.day).text =
            DataStorage.driveStyles[position].date
        // Both branches set the background and the text color, since a recycled row may still
        // carry the styling of the day it showed before.
        if (DataStorage.driveStyles[position].isActive) {
            holder.itemView.findViewById<TextView>(R.id.day).setBackgroundResource(R.drawable.active_bg)
            holder.itemView.findViewById<TextView>(R.id.day).setTextColor(
                ResourcesCompat.getColor(
                    globalContext.resources,
                    R.color.white,
                    null
                )
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.day)
                .setBackgroundResource(R.drawable.inactive_bg)
            holder.itemView.findViewById<TextView>(R.id.day).setTextColor(
                ResourcesCompat.getColor(
                    globalContext.resources,
                    R.color.grey,
                    null
                )
            )
        }
        // Clears the first active day, marks the tapped one active using the position read at
        // click time, redraws the details, then rebinds all rows so the old and new chips change
        // style. For example, with day 0 active, tapping day 2 makes day 0 inactive, shows day 2's
        // parts and paints only day 2 white on active_bg.
        holder.itemView.setOnClickListener {
            val active = DataStorage.driveStyles.firstOrNull { it.isActive == true }
            active?.isActive = false
            DataStorage.driveStyles[holder.adapterPosition].isActive = true;
            callback.setupDate(DataStorage.driveStyles[holder.adapterPosition])
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
