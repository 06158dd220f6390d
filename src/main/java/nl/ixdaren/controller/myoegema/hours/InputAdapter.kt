/*
 * Binds one day's hour registrations to rows that show comment, start, end, pause and total, and
 * opens HourRegisterScreen for a tapped row. The tapped registration and the day are sent as Gson
 * JSON strings, and year, week and weekLabel as plain extras, so the receiving screen must decode
 * them with matching types.
 */
package nl.ixdaren.controller.myoegema.hours

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import nl.ixdaren.R
import nl.ixdaren.model.HourDay
import nl.ixdaren.model.HourRegistration
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.globalContext

/**
 * year, week and weekLabel are never displayed; they are only forwarded to HourRegisterScreen when
 * a row is tapped.
 */
class InputAdapter(
    var day: HourDay,
    var input: List<HourRegistration>,
    var year: Int,
    var week: Int,
    var weekLabel: String

) : RecyclerView.Adapter<InputAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.hours_input_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return input.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TranslatableTextView>(R.id.license_plate_label).text = input[position].comment
        holder.itemView.findViewById<TextView>(R.id.start_time).text = input[position].start
        holder.itemView.findViewById<TextView>(R.id.end_time).text = input[position].end
        holder.itemView.findViewById<TextView>(R.id.pause).text = input[position].pause
        holder.itemView.findViewById<TextView>(R.id.total).text = input[position].total

        // The listener reads holder.adapterPosition at tap time instead of capturing position, so
        // a recycled or shifted row opens the registration it currently shows.
        holder.itemView.setOnClickListener {
            globalContext.startActivity(
                Intent(globalContext, HourRegisterScreen::class.java)
                    .putExtra("hourRegistration", Gson().toJson(input[holder.adapterPosition]))
                    .putExtra("day", Gson().toJson(day))
                    .putExtra("year", year)
                    .putExtra("week", week)
                    .putExtra("weekLabel", weekLabel)
            )
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
