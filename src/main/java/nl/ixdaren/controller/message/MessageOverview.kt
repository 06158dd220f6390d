/*
 * Lists the notifications held in DataStorage.notification and reloads them through
 * Api.getNotifications on each resume and on pull-to-refresh. Every load ends in setupList, which
 * shows the placeholder for an empty list or attaches a fresh MessageAdapter. On resume, the load
 * is also wrapped in a progress dialog. After starting the load, onResume counts the read entries
 * in the data already stored and calls removeBadgeAt(1) on the Dashboard when every entry is read.
 */
package nl.ixdaren.controller.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.controller.Dashboard
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class MessageOverview : ApplicationFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.message_overview, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() {
        if (!isAdded) return

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            Api.getNotifications {
                setupList()
                // The view may be gone by the time the reload finishes, so the spinner is left
                // alone in that case.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = false
            }
        }
    }

    internal fun setupList() {
        // API callbacks can arrive after the fragment is detached or its view is gone, when
        // requireView would throw.
        if (view == null) return

        if (DataStorage.notification.isEmpty()) {
            requireView().findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.message_list).apply {
                layoutManager = LinearLayoutManager(globalContext)
                adapter = MessageAdapter()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Rebinding an existing list straight away from the stored data lets rows show current
        // read states before the reload returns.
        if (requireView().findViewById<RecyclerView>(R.id.message_list).adapter != null) {
            requireView().findViewById<RecyclerView>(R.id.message_list).adapter?.notifyDataSetChanged()
        }

        DialogHelper.showProgressDialog()
        Api.getNotifications {
            setupList()
            DialogHelper.hideProgressDialog()
        }

        // Hide badge from the menu if ALL items have been read
        var readCount = 0
        // With three entries that are all read, readCount reaches 3 on the last pass and the badge
        // is removed. If one entry is unread, the count never reaches 3. An empty list never
        // enters the loop, so the badge stays.
        DataStorage.notification.forEach {
            if (it.has_read) readCount++

            if (readCount == DataStorage.notification.size) {
                (globalContext as Dashboard).removeBadgeAt(1)
            }
        }

    }
}
