/*
 * Shows the employee menu as a vertical list of Option rows. Once the view exists, it builds the
 * entries from translated labels, icon resources and target activity classes, then hands them to
 * an OptionsAdapter. The payslip and documents entries are marked to need a PIN before their
 * screen opens. The last entry has icon 0 and no activity, so OptionsAdapter draws it as a grey,
 * centred, non-clickable text row.
 */
package nl.ixdaren.controller.myoegema

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.controller.myoegema.absence.AbsenceOverview
import nl.ixdaren.controller.myoegema.appointment.AppointmentOverview
import nl.ixdaren.controller.myoegema.clothes.ClothesOverview
import nl.ixdaren.controller.myoegema.code95.Code95Overview
import nl.ixdaren.controller.myoegema.declaration.DeclarationOverview
import nl.ixdaren.controller.myoegema.document.DocumentOverview
import nl.ixdaren.controller.myoegema.expense.ExpenseOverview
import nl.ixdaren.controller.myoegema.hours.HoursOverview
import nl.ixdaren.controller.myoegema.payslip.PayslipOverview
import nl.ixdaren.controller.myoegema.performanceDocs.PerformanceOverview
import nl.ixdaren.controller.myoegema.timesheet.TimeSheetOverview
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.globalContext

class MyIxdarenScreen : ApplicationFragment() {

    /**
     * Stays empty until onViewCreated fills it, and the list order is the on-screen order of the
     * rows.
     */
    var optionsData: List<Option<*>> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // With a null root, the layout's own root layout params are not applied against a parent,
        // and the view is returned unattached for the fragment to place.
        return inflater.inflate(R.layout.my_ixdaren_screen, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Labels are looked up once per view creation, so they reflect whatever translations
        // DataStorage holds at that moment; recreating the view picks up changes.
        optionsData = listOf(

            Option(DataStorage.translations["my_ixdaren_hours_label"].toString(), R.drawable.hours_icon, HoursOverview::class.java),

            Option(DataStorage.translations["my_ixdaren_timesheet_label"].toString(), R.drawable.hours_stroke_ic, TimeSheetOverview::class.java),

            Option(DataStorage.translations["my_ixdaren_payslip_label"].toString(), R.drawable.payslip_ic, PayslipOverview::class.java,true),

            Option(DataStorage.translations["my_ixdaren_declaration_label"].toString(), R.drawable.declaration_ic, DeclarationOverview::class.java),

            Option(DataStorage.translations["my_ixdaren_expense_label"].toString(), R.drawable.expense_ic, ExpenseOverview::class.java),

            Option(DataStorage.translations["my_ixdaren_absence_label"].toString(), R.drawable.absence_ic, AbsenceOverview::class.java),

            Option(DataStorage.translations["my_ixdaren_code95_label"].toString(), R.drawable.education_ic, Code95Overview::class.java),

            Option(DataStorage.translations["my_ixdaren_clothes_label"].toString(), R.drawable.clothes_ic, ClothesOverview::class.java),

            Option(DataStorage.translations["my_ixdaren_appointment_label"].toString(), R.drawable.appointment_ic, AppointmentOverview::class.java),

            Option(DataStorage.translations["my_ixdaren_documents_label"].toString(), R.drawable.documents_ic, DocumentOverview::class.java,true),

            Option(DataStorage.translations["performance_document_title_label"].toString(), R.drawable.performance_doc, PerformanceOverview::class.java),



            Option<Any>("1.7.8 (250)", 0, null)
        )

        // LinearLayoutManager defaults to a vertical orientation, giving one full-width row per
        // Option.
        requireView().findViewById<RecyclerView>(R.id.options_list).layoutManager = LinearLayoutManager(globalContext)

        // The adapter receives the list built above, so later reassigning optionsData does not
        // change what this adapter shows.
        requireView().findViewById<RecyclerView>(R.id.options_list).adapter = OptionsAdapter(optionsData)
    }
}
