/*
 * Shows the nodes of one toolbox handed over through DataStorage.passedIntentData and reloads
 * toolboxes from Api.getToolbox on every resume and on pull-to-refresh. onCreate must run first,
 * because it fills the lateinit toolbox field that refreshData later uses to find the matching
 * reloaded entry. Each load shows a progress dialog, swaps in the fresh toolbox, rebuilds the list
 * or shows the placeholder, and stops the refresh spinner.
 */
package nl.ixdaren.controller.knowledge

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.Toolbox
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class KnowledgeOverviewActivity : ApplicationActivity() {
    lateinit var toolbox: Toolbox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toolbox_overview_activity)
        setupToolbar(findViewById(R.id.toolbar))
        showBackButton()

        // The cast expects the launching code to have stored a Toolbox here; any other type throws
        // ClassCastException before the screen is shown.
        toolbox = DataStorage.passedIntentData as Toolbox
        findViewById<TranslatableTextView>(R.id.news_title).text = toolbox.title.string

        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setOnRefreshListener {
                refreshData()
            }
        }
    }

    private fun setupList() {
        if (toolbox.nodes.isNotEmpty()) {
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE

            findViewById<RecyclerView>(R.id.toolbox_list).apply {
                layoutManager = LinearLayoutManager(globalContext)

                // A new adapter is built on each refresh, so the list binds to the nodes of
                // whichever toolbox object is current at that moment.
                adapter = KnowledgeAdapter(toolbox.nodes)
            }
        } else {
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()

        refreshData()
    }

    private fun refreshData() {
        DialogHelper.showProgressDialog()
        Api.getToolbox {
            DialogHelper.hideProgressDialog()
            // Swaps the passed toolbox for the freshly loaded copy with the same _id, so the list
            // shows current nodes. If that id is no longer in DataStorage.toolbox, the current one
            // is kept.
            toolbox = DataStorage.toolbox.find { it._id == toolbox._id } ?: toolbox
            setupList()
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        }
    }
}
