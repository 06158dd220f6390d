/*
 * Feeds a RecyclerView with absence requests, one row per item. Each bind picks one of three row
 * layouts from the item's difference field and fills the row with translated labels. A row click
 * serializes that item to JSON with Gson and opens AbsenceDetail with it under the extra key
 * "absence", which that screen decodes again.
 */
package nl.ixdaren.controller.myoegema.absence

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.AbsenceRequest
import nl.alverex.wemalibrary.formatDate
import nl.alverex.wemalibrary.globalContext

/**
 * absenceItems is a var, but this adapter calls no notify method itself, so the list only drives
 * the item count and what each bind reads.
 */
class AbsenceAdapter(var absenceItems: List<AbsenceRequest>) : RecyclerView.Adapter<AbsenceAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.absence_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return absenceItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Alternates row shading by position: even rows (0, 2, ...) get light grey and odd rows
        // get white.
        if(position % 2 == 0)
            holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"))
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        holder.itemView.findViewById<TextView>(R.id.type).text = DataStorage.translations["type_label"] + ": " + absenceItems[position].type.string
        // Rows are recycled, so the hours view is hidden first on every bind. Otherwise a row
        // reused after a partial-day item would still show stale hours.
        holder.itemView.findViewById<TextView>(R.id.hours).visibility = View.GONE
        // A null difference marks a multi-day absence, and "0:00" marks a whole day. Any other
        // value, e.g. "2:30", is a partial day and is shown as "2:30" followed by the hour label.
        if (absenceItems[position].difference != null)
        {
            holder.itemView.findViewById<TextView>(R.id.date).text = formatDate(absenceItems[position].start_date.string, "dd-MM-yyyy")
            if (absenceItems[position].difference != "0:00")
            {
                holder.itemView.findViewById<TextView>(R.id.duration).text = DataStorage.translations["absence_partial_day_label"].toString()
                holder.itemView.findViewById<TextView>(R.id.hours).text = absenceItems[position].difference + " " + DataStorage.translations["absence_hour_label"]
                holder.itemView.findViewById<TextView>(R.id.hours).visibility = View.VISIBLE
            }
            else
            {
                holder.itemView.findViewById<TextView>(R.id.duration).text = DataStorage.translations["absence_full_day_label"].toString()
            }
        }
        else
        {
            holder.itemView.findViewById<TextView>(R.id.duration).text = DataStorage.translations["absence_more_days_label"].toString()
            // Multi-day rows show the start date and the translated until label, then the end date
            // on a second line.
            holder.itemView.findViewById<TextView>(R.id.date).text =
                formatDate(absenceItems[position].start_date.string, "dd-MM-yyyy") + " " + DataStorage.translations["absence_tm_label"] + "\n" +
                        formatDate(absenceItems[position].end_date.string, "dd-MM-yyyy")
        }

        // The listener reads absenceItems at the position captured when this row was bound.
        holder.itemView.setOnClickListener {
            globalContext.startActivity(Intent(globalContext, AbsenceDetail::class.java).putExtra("absence", Gson().toJson(absenceItems[position])))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
