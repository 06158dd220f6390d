/*
 * Lists hour weeks as rows with alternating backgrounds. A week whose `disabled` flag is false is
 * drawn in grey with an arrow and opens `HistoryDayOverview` on tap. The tapped week is passed as
 * Gson JSON under the `week_data` extra, which `HistoryDayOverview` parses back into an
 * `HourWeek`. A disabled week is drawn lighter, has no arrow and has its click listener removed.
 */
package nl.ixdaren.controller.myoegema.hours

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import nl.ixdaren.R
import nl.ixdaren.model.HourWeek
import nl.alverex.wemalibrary.globalContext

class HistoryAdapter(var weekList: List<HourWeek>) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>()  {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.hours_history_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return weekList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get `#eeeeee` and odd ones `#ffffff`, so positions 0, 1, 2 come out grey,
        // white, grey. Both colours are set explicitly because rows are recycled.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        holder.itemView.findViewById<TextView>(R.id.label).text = weekList[position].weekLabel

        // Each branch sets the text colour, the arrow and the listener, so a recycled row carries
        // nothing over from the week it showed before.
        if (!weekList[position].disabled) {
            holder.itemView.findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(globalContext, R.color.grey))
            holder.itemView.findViewById<ImageView>(R.id.arrow_right).visibility = View.VISIBLE

            holder.itemView.setOnClickListener {
                // The week is looked up by `holder.adapterPosition` when the tap happens, not by
                // the `position` captured at bind time.
                globalContext.startActivity(
                    Intent(
                        globalContext,
                        HistoryDayOverview::class.java
                    ).putExtra("week_data", Gson().toJson(weekList[holder.adapterPosition]))
                )
            }
        }
        else {
            holder.itemView.findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(globalContext, R.color.grey_light))
            holder.itemView.findViewById<ImageView>(R.id.arrow_right).visibility = View.GONE
            holder.itemView.setOnClickListener(null)
        }

    }
}
