/*
 * Shows hour registrations in two tabs. The first tab lists only the first week of
 * DataStorage.hourRegistrations.weeks through HourWeekAdapter, and the second lists every week
 * through HistoryAdapter. onCreate only sets titles and the tab listener; the list is first filled
 * in onResume. onResume fetches data through Api.getHourRegistrations behind a progress dialog,
 * then builds the adapter for the selected tab. Changing tabs rebuilds the list from stored data
 * without a new request, and shows the warning label only on the first tab.
 */
package nl.ixdaren.controller.myoegema.hours

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class HoursOverview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hours_overview)

        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["hours_title_label"].toString()
        showBackButton()

        // getTabAt returns null for a tab that does not exist, so the safe call skips that title
        // instead of throwing.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.text = DataStorage.translations["hours_first_tab"].toString()
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.text = DataStorage.translations["hours_second_tab"].toString()

        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    findViewById<TranslatableTextView>(R.id.warning_label).visibility = View.VISIBLE
                    setupCurrentWeek()
                } else {
                    findViewById<TranslatableTextView>(R.id.warning_label).visibility = View.GONE
                    setupHistory()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    private fun setupCurrentWeek() {
        findViewById<RecyclerView>(R.id.hours_list).layoutManager = LinearLayoutManager(globalContext)
        // take(1) keeps only the first week; on an empty weeks list it yields an empty list, so
        // the adapter shows no rows instead of failing.
        findViewById<RecyclerView>(R.id.hours_list).adapter = HourWeekAdapter(DataStorage.hourRegistrations.weeks.take(1))
    }

    private fun setupHistory() {
        findViewById<RecyclerView>(R.id.hours_list).layoutManager = LinearLayoutManager(globalContext)
        findViewById<RecyclerView>(R.id.hours_list).adapter = HistoryAdapter(DataStorage.hourRegistrations.weeks)
    }

    override fun onResume() {
        super.onResume()

        DialogHelper.showProgressDialog()
        Api.getHourRegistrations {
            DialogHelper.hideProgressDialog()

            // The tab is checked when the response arrives, so the refreshed list matches the tab
            // visible at that moment.
            if (findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 0) {
                setupCurrentWeek()
            } else {
                setupHistory()
            }
        }
    }

}
