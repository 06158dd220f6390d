/*
 * Binds a list of appointments into rows showing the type, the person the appointment is with, and
 * a date and a time, both formatted from the same date string. When clickable is true, each row
 * shows an extra image and a tap turns that row's appointment into JSON with Gson. That JSON is
 * passed as the "appointment" extra to AppointmentDetail, which parses it back. Inflation and
 * starting the detail screen go through globalContext.
 */
package nl.ixdaren.controller.myoegema.appointment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import nl.ixdaren.R
import nl.ixdaren.model.Appointment
import nl.alverex.wemalibrary.formatDate
import nl.alverex.wemalibrary.globalContext

class AppointmentAdapter(
    var appointments: List<Appointment>,
    var clickable: Boolean
) :
    RecyclerView.Adapter<AppointmentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater
            .inflate(R.layout.appointment_overview_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = appointments.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.type).text = appointments[position].type_label?.string
        holder.itemView.findViewById<TextView>(R.id.name).text = appointments[position].appointment_with?.string
        // The one date string yields both fields: "dd-MM-yyyy" gives the day part here and "HH:mm"
        // below gives the clock time.
        holder.itemView.findViewById<TextView>(R.id.date).text =
            appointments[position].date.string.formatDate("dd-MM-yyyy")
        holder.itemView.findViewById<TextView>(R.id.time).text =
            appointments[position].date.string.formatDate("HH:mm")
        // The history tab passes true and the pending and planned tabs pass false.
        if (clickable){
            holder.itemView.findViewById<ImageView>(R.id.imageView13).visibility = View.VISIBLE
            holder.itemView.setOnClickListener {
                globalContext.startActivity(
                    Intent(globalContext, AppointmentDetail::class.java).putExtra(
                        "appointment",
                        Gson().toJson(appointments[holder.adapterPosition])
                    )
                )
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
