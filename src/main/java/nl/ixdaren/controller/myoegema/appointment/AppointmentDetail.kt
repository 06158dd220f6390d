/*
 * Shows one appointment that arrives as a JSON string in the "appointment" extra, as written by
 * AppointmentAdapter. Gson parses it into an Appointment, whose fields fill the type, name, date
 * and time views. Its reports are listed through FileAdapter. The toolbar title comes from
 * DataStorage.translations, and the toolbar logo is hidden.
 */
package nl.ixdaren.controller.myoegema.appointment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import nl.ixdaren.R
import nl.ixdaren.controller.myoegema.FileAdapter
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.model.Appointment
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.formatDate
import nl.alverex.wemalibrary.globalContext

class AppointmentDetail : LocalApplicationActivity() {
    lateinit var appointment: Appointment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appointment_detail)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text =
            DataStorage.translations["appointment_title_detail_label"].toString()
        // The extra must hold JSON in the shape of Appointment, since Gson maps it field by field
        // onto that class.
        appointment = Gson().fromJson(
            intent.getStringExtra("appointment"),
            Appointment::class.java
        )
        findViewById<TextView>(R.id.type).text = appointment.type_label?.string

        findViewById<TextView>(R.id.name).text = appointment.appointment_with?.string

        // As in the list rows, the same date string is formatted twice, once as "dd-MM-yyyy" for
        // the day and once as "HH:mm" for the time.
        findViewById<TextView>(R.id.date).text =
            appointment.date.string.formatDate("dd-MM-yyyy")
        findViewById<TextView>(R.id.time).text =
            appointment.date.string.formatDate("HH:mm")
        // With no reports only the heading is hidden; the list still gets an adapter over the
        // empty list, so it shows no rows.
        if (appointment.reports.isEmpty()) {
            findViewById<TranslatableTextView>(R.id.file_label).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.file_list).layoutManager =
            LinearLayoutManager(globalContext)
        findViewById<RecyclerView>(R.id.file_list).adapter =
            FileAdapter(appointment.reports, false)
    }
}
