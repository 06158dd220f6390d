/*
 * Shows the user's clothes requests in one list whose contents switch between two tabs: the first
 * tab shows current requests and the second shows history, both read from DataStorage.clothes.
 * Data is fetched in refreshData, which runs on every resume and after a pickup in ClothesAdapter.
 * Its callback rebuilds the list for whichever tab is selected and updates the balance text.
 * Switching tabs only rebuilds from the stored data and makes no network call. The add menu item
 * opens ClothesRequestScreen, and returning from it resumes this activity, which refreshes the
 * data.
 */
package nl.ixdaren.controller.myoegema.clothes

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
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
import nl.alverex.wemalibrary.toPrice

class ClothesOverview : LocalApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clothes_overview)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["clothes_title_label"].toString()

        findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.text = DataStorage.translations["clothes_first_tab"].toString()
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.text = DataStorage.translations["clothes_second_tab"].toString()
        // Only selecting a tab rebuilds the list; reselecting the current tab does nothing and
        // triggers no refresh.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if(tab.position == 0) {
                    setupList()
                } else {
                    setupHistoryList()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun setupHistoryList() {
        if (!DataStorage.clothes.history.isEmpty()) {
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.clothes_list).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.clothes_list).layoutManager = LinearLayoutManager(globalContext)
            // Passing this activity lets each row's pickup action call refreshData.
            findViewById<RecyclerView>(R.id.clothes_list).adapter = ClothesAdapter(DataStorage.clothes.history, this)
        } else {
            // With no entries, the placeholder takes the list's place; the previous adapter stays
            // attached but hidden.
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.clothes_list).visibility = View.GONE
        }
    }

    /**
     * Mirrors setupHistoryList for the current requests. Both set a new adapter and layout manager
     * on every call instead of updating the existing adapter.
     */
    private fun setupList() {
        if (!DataStorage.clothes.requests.isEmpty()) {
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.clothes_list).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.clothes_list).layoutManager = LinearLayoutManager(globalContext)
            findViewById<RecyclerView>(R.id.clothes_list).adapter = ClothesAdapter(DataStorage.clothes.requests, this)
        } else {
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.clothes_list).visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.document_overview_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // After the request screen is started, the item is still passed on to the superclass, and
        // its result is returned.
        if(item.itemId == R.id.add_btn)
            startActivity(Intent(globalContext, ClothesRequestScreen::class.java))
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * Both tab paths depend on this fetch having filled DataStorage.clothes. The selected tab is
     * read when the response arrives, not when the call is made.
     */
    fun refreshData() {
        DialogHelper.showProgressDialog()
        Api.getClothes {
            if(findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 0) {
                setupList()
            } else {
                setupHistoryList()
            }
            // The balance is updated on every fetch, whichever tab is selected.
            findViewById<TextView>(R.id.saldo).text = DataStorage.clothes.saldo.toString().toPrice()
        }
    }
}
