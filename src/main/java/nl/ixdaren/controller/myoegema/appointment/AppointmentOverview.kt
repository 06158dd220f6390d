/*
 * Lists the user's appointments in three tabs: pending, planned and history, each read from
 * DataStorage.appointment.appointments. Every onResume and every swipe-to-refresh calls
 * Api.getAppointments. Its callback stops both loading indicators, rebuilds the list for the
 * selected tab and refreshes the options menu. Switching tabs only swaps the adapter over data
 * already stored, without a new request. Only history rows open the detail screen. The add button
 * opens the create screen only while no appointment is pending.
 */
package nl.ixdaren.controller.myoegema.appointment

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.tabs.TabLayout

import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showSnackbar
import nl.alverex.wemalibrary.INFO

class AppointmentOverview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appointment_overview)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text =
            DataStorage.translations["appointment_title_label"].toString()
        // This dialog is hidden in refreshData's callback; onResume runs after onCreate and starts
        // that request.
        DialogHelper.showProgressDialog()
        findViewById<RecyclerView>(R.id.appointment_list).layoutManager =
            LinearLayoutManager(globalContext)
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.text = DataStorage.translations["appointment_first_tab"].toString()
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.text = DataStorage.translations["appointment_second_tab"].toString()

        findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)?.text = DataStorage.translations["appointment_third_tab"].toString()
        // This listener fires only when the selection changes, so the list for the first selected
        // tab is built in refreshData's callback rather than here.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                //not needed for implementation
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                //not needed for implementation
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> setupPendingList()
                    1 -> setupPlannedList()
                    2 -> setupHistoryList()
                }
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * An empty list shows the placeholder and leaves the previous adapter on the hidden
     * RecyclerView; the adapter is replaced the next time a list has items.
     */
    private fun setupPendingList() {
        if (DataStorage.appointment.appointments.pending.isNotEmpty()) {
            showRecyclerView()
            findViewById<RecyclerView>(R.id.appointment_list).adapter =
                AppointmentAdapter(
                    DataStorage.appointment.appointments.pending,
                    false
                )
        } else {
            showPlaceholder()
        }
    }

    private fun setupPlannedList() {
        if (DataStorage.appointment.appointments.planned.isNotEmpty()) {
            showRecyclerView()
            findViewById<RecyclerView>(R.id.appointment_list).adapter =
                AppointmentAdapter(
                    DataStorage.appointment.appointments.planned,
                    false
                )
        } else {
            showPlaceholder()
        }
    }

    /**
     * History is the only tab built with clickable set to true, so only its rows show the extra
     * image and open AppointmentDetail.
     */
    private fun setupHistoryList() {
        if (DataStorage.appointment.appointments.history.isNotEmpty()) {
            showRecyclerView()
            findViewById<RecyclerView>(R.id.appointment_list).adapter =
                AppointmentAdapter(
                    DataStorage.appointment.appointments.history,
                    true
                )
        } else {
            showPlaceholder()
        }
    }

    /**
     * This and showRecyclerView keep exactly one of the list and the placeholder visible.
     */
    private fun showPlaceholder(){
        findViewById<RecyclerView>(R.id.appointment_list).visibility = View.GONE
        findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
    }

    private fun showRecyclerView(){
        findViewById<RecyclerView>(R.id.appointment_list).visibility = View.VISIBLE
        findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
    }


    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * The callback reads DataStorage after the request finishes, so the rebuilt lists show
     * whatever is stored at that moment.
     */
    fun refreshData() {
        Api.getAppointments() {
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            DialogHelper.hideProgressDialog()
            // The when has no else, so if TabLayout reports no selection (-1), no list is rebuilt.
            when (findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition) {
                0 -> {
                    setupPendingList()
                }
                1 -> {
                    setupPlannedList()
                }
                2 -> {
                    setupHistoryList()
                }
            }
            // This makes the system call onPrepareOptionsMenu again after each load.
            invalidateOptionsMenu()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated here rather than in onCreateOptionsMenu, so this runs each time the
        // menu is prepared, including after invalidateOptionsMenu.
        menuInflater.inflate(R.menu.document_overview_menu, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // A new appointment may be created only when the pending list is empty. For example,
            // with one pending appointment the translated info snackbar is shown instead.
            R.id.add_btn -> if (DataStorage.appointment.appointments.pending.isEmpty()) {
                startActivity(
                    Intent(
                        globalContext,
                        AppointmentCreateScreen::class.java
                    )
                )
            } else {
                showSnackbar(
                    DataStorage.translations["appointment_info_snackbar_label"].toString(),
                    INFO
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
