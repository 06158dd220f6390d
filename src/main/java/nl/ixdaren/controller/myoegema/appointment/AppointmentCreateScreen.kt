/*
 * Activity for requesting an appointment. The type field opens a choice dialog over
 * DataStorage.appointment.types and stores the picked entry in selectedType. Send needs both a
 * type and a non-empty comment; it posts the type's external_id and the comment and then closes
 * the screen. Otherwise it shows a fill-in snackbar and sends nothing.
 */
package nl.ixdaren.controller.myoegema.appointment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.helper.isNotEmpty
import nl.ixdaren.model.AppointmentResponse
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.showSnackbar

/**
 * Requests an appointment of a chosen type with a comment. AppointmentOverview reloads on resume
 * and shows it as pending.
 */
class AppointmentCreateScreen : LocalApplicationActivity() {

    /**
     * Null until a type is picked in the dialog. While null, send only shows the snackbar.
     */
    var selectedType: AppointmentResponse.AppointmentType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appointment_create_screen)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["appointment_create_title_label"].toString()

        findViewById<EditText>(R.id.type).setOnClickListener {
            // The dialog labels are mapped from types in their own order, so the tapped index maps
            // back to the same entry. Picking again replaces the earlier choice.
            DialogHelper.showChoiceDialog(DataStorage.appointment.types.map { it.name }.toMutableList(), { _, which ->
                selectedType = DataStorage.appointment.types[which]
                findViewById<EditText>(R.id.type).setText(selectedType!!.name)
            })
        }

        findViewById<TranslatableTextView>(R.id.send_btn).setOnClickListener {
            // The type is checked first; the comment check uses the isNotEmpty helper on the
            // field.
            if (selectedType != null && findViewById<EditText>(R.id.comment).isNotEmpty()) {
                DialogHelper.showProgressDialog()
                // The server receives the type's external_id, not its shown name. finish only runs
                // in the reply callback, so the screen stays open while the request is pending.
                Api.sendAppointment(selectedType!!.external_id, findViewById<EditText>(R.id.comment).text.toString()) {
                    DialogHelper.hideProgressDialog()
                    finish()
                }
            } else {
                showSnackbar(DataStorage.translations["fill_in_snackbar_label"].toString(), INFO)
            }
        }
    }
}
