/*
 * Screen listing timesheets grouped by year. onCreate hides the toolbar logo, adds a back button
 * and a translated title, then shows a progress dialog while Api.getHourStroke runs; its callback
 * hides the dialog and calls setupList. setupList shows a translated placeholder instead of the
 * list when DataStorage.timesheets is empty, and otherwise attaches a TimeSheetAdapter that reads
 * that same list.
 */
package nl.ixdaren.controller.myoegema.timesheet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class TimeSheetOverview: LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stroke_overview)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()

        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["timesheet_title_label"].toString()
        DialogHelper.showProgressDialog()
        // setupList runs only from this callback, so the list is built from DataStorage.timesheets
        // as it stands once the request has answered, not before.
        Api.getHourStroke {
            DialogHelper.hideProgressDialog()
            setupList()
        }
    }

    private fun setupList() {
        // The empty case returns before any adapter is attached, leaving only the placeholder
        // visible.
        if (DataStorage.timesheets.isEmpty()) {
            findViewById<RecyclerView>(R.id.stroke_list).visibility = View.GONE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).text = DataStorage.translations["timesheet_placeholder_label"].toString()
            return
        }
        // Both views are set every time, so the screen is right whichever state was showing
        // before.
        findViewById<RecyclerView>(R.id.stroke_list).visibility = View.VISIBLE
        findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
        findViewById<RecyclerView>(R.id.stroke_list).layoutManager = LinearLayoutManager(globalContext)
        findViewById<RecyclerView>(R.id.stroke_list).adapter = TimeSheetAdapter()
    }
}
