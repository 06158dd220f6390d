/*
 * Lists the knowledge toolboxes held in DataStorage and fetches them again through Api each time
 * the fragment resumes or the user swipes to refresh. After each fetch, setupList either attaches
 * a new KnowledgeAdapter or shows a placeholder when no toolbox is stored.
 */
package nl.ixdaren.controller.knowledge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class KnowledgeOverview: ApplicationFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.toolbox_overview, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            refreshData()
        }
    }

    private fun setupList() {
        // The fetch callback can arrive after the fragment is detached, when requireView would
        // throw.
        if(!isAdded){return}
        // The placeholder is shown whenever the stored list is empty.
        if (DataStorage.toolbox.isNotEmpty()) {
            requireView().findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.toolbox_list)
                .layoutManager = LinearLayoutManager(globalContext)
            requireView().findViewById<RecyclerView>(R.id.toolbox_list)
                .adapter = KnowledgeAdapter()
        }else{
            requireView().findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    private fun refreshData() {
        DialogHelper.showProgressDialog()
        Api.getToolbox{
            DialogHelper.hideProgressDialog()
            setupList()
            // Stops the swipe spinner only while the fragment still has a view.
            if(isAdded)
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        }
    }
}
