/*
 * Builds the main screen and wires its navigation. The navigation controller comes from the
 * main_fragment host and is stored in the shared navController, which the bottom navigation and
 * the information menu item both use. The bottom item titles and the toolbar menu titles are
 * filled from DataStorage.translations before use. A badge appears on messages when the
 * notifications reply holds an unread entry, and removeBadgeAt lets another screen clear it by
 * position. Logout clears the stored data and restarts at LoginScreen.
 */
package nl.ixdaren.controller

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.helper.navController
import nl.alverex.api.ApiHelper
import nl.alverex.wemalibrary.DialogHelper

/**
 * Main screen: the navigation host with the bottom navigation over news, messages, driver, my
 * Ixdaren and knowledge; information and logout in the toolbar menu.
 */
class Dashboard : LocalApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard)
        setupToolbar(findViewById(R.id.toolbar))

        // This must run before setupWithNavController and before any menu selection, because both
        // read navController. The cast fails if main_fragment is not a NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.main_fragment) as NavHostFragment).navController

        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The titles are set before the view is bound to the controller. Each item is found by its
        // id, so the order of these lines does not matter.
        bottomNav.menu.findItem(R.id.newsOverview).title = DataStorage.translations["menu_news_label"].toString()
        bottomNav.menu.findItem(R.id.messageOverview).title = DataStorage.translations["menu_messages_label"].toString()
        bottomNav.menu.findItem(R.id.driverScreen).title = DataStorage.translations["menu_driver_label"].toString()
        bottomNav.menu.findItem(R.id.myIxdarenScreen).title = DataStorage.translations["menu_my_ixdaren_label"].toString()
        bottomNav.menu.findItem(R.id.knowledgeOverview).title = DataStorage.translations["menu_knowledge_label"].toString()
        NavigationUI.setupWithNavController(bottomNav, navController)

        // The messages item gets a badge while any message is unread. MessageOverview removes it
        // once all are read.
        Api.getNotifications {
            if (DataStorage.notification.any { !it.has_read }) {
                bottomNav.getOrCreateBadge(R.id.messageOverview)
            }
        }
    }

    /**
     * The index is a position in the bottom menu, not a menu id. It is turned into that item's id
     * because removeBadge works by id. For example, index 1 removes the badge of whichever item
     * sits second in the menu.
     */
    fun removeBadgeAt(index: Int) {
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNav.removeBadge(bottomNav.menu.getItem(index).itemId)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard_menu, menu)
        menu.findItem(R.id.information).title = DataStorage.translations["menu_information_label"].toString()
        menu.findItem(R.id.logout).title = DataStorage.translations["menu_logout_label"].toString()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Information navigates inside the host, so the bottom navigation stays visible. Logout shows
     * a progress dialog and, in ApiHelper.logout's callback, recreates DataStorage. It then starts
     * LoginScreen with CLEAR_TASK and NEW_TASK, which removes this activity and the rest of the
     * task, so back cannot return here. Every item still reaches super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.information) {
            navController.navigate(R.id.informationOverview)
        } else if (item.itemId == R.id.logout) {
            DialogHelper.showProgressDialog()
            ApiHelper.logout("Employee") {
                DataStorage.recreate()
                startActivity(Intent(this, LoginScreen::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
