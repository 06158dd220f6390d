/*
 * Shows drive-style results per day. onCreate prepares the toolbar, shows a progress dialog and
 * asks Api.getDriveStyle for data; its callback selects the first day, hides the dialog and builds
 * the day list. The day adapter calls back into setupDate whenever a different day is chosen,
 * which rebuilds the score and parts section.
 */
package nl.ixdaren.controller.driver.drivestyle

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.model.DriveStyle
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class DriveStyleOverview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.drive_style_overview)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()

        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text =
            DataStorage.translations["drivestyle_title_label"].toString()

        DialogHelper.showProgressDialog()
        // selectFirstDriveStyle runs before setupList, so the first day is already marked active
        // when the day adapter first binds and is drawn highlighted without another refresh.
        Api.getDriveStyle {
            selectFirstDriveStyle()
            DialogHelper.hideProgressDialog()
            setupList()
        }
    }

    /**
     * With no days, shows the placeholder, hides the main section and returns before index 0 is
     * read, since that read would throw on an empty list; otherwise it shows the section and
     * selects the first day.
     */
    private fun selectFirstDriveStyle() {
        if (!DataStorage.driveStyles.isEmpty()) {
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.main_layout).visibility = View.VISIBLE
        } else {
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.main_layout).visibility = View.GONE
            return
        }
        DataStorage.driveStyles[0].isActive = true
        setupDate(DataStorage.driveStyles[0])
    }

    private fun setupList() {
        findViewById<RecyclerView>(R.id.day_list).layoutManager =
            LinearLayoutManager(globalContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.day_list).adapter = DriveStyleDateAdapter(this)
    }

    /**
     * Called both for the initial day and from the day adapter; each call sets the score text and
     * installs a fresh PartAdapter over that day's parts.
     */
    fun setupDate(driveStyle: DriveStyle) {
        findViewById<TextView>(R.id.score).text = driveStyle.score
        findViewById<RecyclerView>(R.id.part_list).layoutManager =
            LinearLayoutManager(globalContext)
        findViewById<RecyclerView>(R.id.part_list).adapter = PartAdapter(driveStyle.part)
    }
}
