/*
 * Lists the days of one week with alternating backgrounds and a "filled" marker for days that have
 * hour registrations. A row is tappable only when both the week-level `disabled` flag and the
 * day's own flag are false. Tapping a day whose registrations are non-empty opens `InputOverview`
 * with the day as JSON under `date`; any other day opens `HourRegisterScreen` with it under `day`.
 * Both screens also receive the `year`, `week` and `weekLabel` given to the constructor.
 */
package nl.ixdaren.controller.myoegema.hours

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import nl.ixdaren.R
import nl.ixdaren.model.HourDay
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.globalContext

/**
 * `year`, `week` and `weekLabel` are not shown in the rows; they are only forwarded as extras to
 * the screens a tap opens. `disabled` defaults to false, but every caller shown passes it
 * explicitly.
 */
class HourDayAdapter(
    var dayList: List<HourDay>,
    var year: Int,
    var week: Int,
    var disabled: Boolean = false,
    var weekLabel: String
) : RecyclerView.Adapter<HourDayAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.hours_day_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The background is reset to white first and then overwritten for even positions, so
        // position 2 ends up `#EEEEEE` and position 3 white. Without the reset, a recycled row
        // from an even position would stay grey.
        holder.itemView.findViewById<ConstraintLayout>(R.id.parent_view).setBackgroundColor(Color.parseColor("#FFFFFF"))

        if (position % 2 == 0) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.parent_view).setBackgroundColor(Color.parseColor("#EEEEEE"))
        }

        // The marker is hidden first and shown only when `hourRegistration` is non-null and
        // non-empty. `?.isEmpty() == false` is false both for null and for an empty list, so null
        // counts as not filled.
        holder.itemView.findViewById<TranslatableTextView>(R.id.filled_label).visibility = View.GONE
        if (dayList[position].hourRegistration?.isEmpty() == false) {
            holder.itemView.findViewById<TranslatableTextView>(R.id.filled_label).visibility = View.VISIBLE
        }

        holder.itemView.findViewById<TextView>(R.id.label).text = dayList[position].dateLabel

        // Only an enabled day gets a listener; a recycled row loses the one it had.
        holder.itemView.setOnClickListener(null)
        // Three cases: week disabled, or week enabled but day disabled, both give light grey text,
        // no arrow and no listener. Only week and day both enabled gives grey text, an arrow and a
        // listener.
        if (!disabled) {
            if (!dayList[position].disabled) {
                holder.itemView.findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(globalContext, R.color.grey))
                holder.itemView.findViewById<ImageView>(R.id.arrow_right).visibility = View.VISIBLE

                holder.itemView.setOnClickListener {
                    // The same null/empty test as the marker decides the target screen at tap
                    // time, using `holder.adapterPosition`. Note the extra key differs between the
                    // two targets: `date` for `InputOverview`, `day` for `HourRegisterScreen`.
                    if ((dayList[holder.adapterPosition].hourRegistration?.isEmpty() == false)) {
                        globalContext.startActivity(
                            Intent(
                                globalContext,
                                InputOverview::class.java
                            ).putExtra("date", Gson().toJson(dayList[holder.adapterPosition])
                            ).putExtra("year", year
                            ).putExtra("week", week
                            ).putExtra("weekLabel", weekLabel)
                        )
                    }
                    else {
                        globalContext.startActivity(
                            Intent(
                                globalContext,
                                HourRegisterScreen::class.java
                            ).putExtra("day", Gson().toJson(dayList[holder.adapterPosition])
                            ).putExtra("year", year
                            ).putExtra("week", week
                            ).putExtra("weekLabel", weekLabel)
                        )
                    }
                }
            }
            else {
                holder.itemView.findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(globalContext, R.color.grey_light))
                holder.itemView.findViewById<ImageView>(R.id.arrow_right).visibility = View.GONE
            }
        }
        else {
            // A disabled week draws every day like a disabled day, whatever the day's own flag
            // says.
            holder.itemView.findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(globalContext, R.color.grey_light))
            holder.itemView.findViewById<ImageView>(R.id.arrow_right).visibility = View.GONE
        }
    }
}
