/*
 * Screen that lists payslips grouped by year. onCreate sets up the toolbar with a translated title
 * and a back button, hides the logo, and then calls refreshData. refreshData shows a progress
 * dialog and asks Api.getPayslips for data. Its callback hides the dialog and calls setupList.
 * setupList reads DataStorage.payslips and either shows a translated placeholder when the list is
 * empty or attaches a PayslipAdapter with downloading enabled.
 */
package nl.ixdaren.controller.myoegema.payslip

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

class PayslipOverview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stroke_overview)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["payslip_title_label"].toString()
        refreshData()
    }

    /**
     * The dialog is hidden only inside the callback, so it stays on screen until Api.getPayslips
     * calls back.
     */
    fun refreshData() {
        DialogHelper.showProgressDialog()
        Api.getPayslips {
            DialogHelper.hideProgressDialog()
            // The list is built here, after the request has returned, rather than straight after
            // getPayslips is called.
            setupList()
        }
    }

    private fun setupList() {
        // With no payslips the RecyclerView is hidden and the translated placeholder takes its
        // place.
        if (DataStorage.payslips.isEmpty()) {
            findViewById<RecyclerView>(R.id.stroke_list).visibility = View.GONE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).text = DataStorage.translations["payslip_placeholder_label"].toString()
        } else {
            findViewById<RecyclerView>(R.id.stroke_list).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.stroke_list).layoutManager = LinearLayoutManager(globalContext)
            // A new adapter is attached on every setupList call, so a repeated refreshData
            // rebuilds the list from the current DataStorage contents.
            findViewById<RecyclerView>(R.id.stroke_list).adapter = PayslipAdapter(true, this)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
