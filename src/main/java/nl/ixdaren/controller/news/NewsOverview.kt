/*
 * Lists news and, under it, newsletters grouped per year. Each time the view is created, and
 * whenever refreshData is called from outside, it shows a progress dialog and fetches the news and
 * then the newsletters, the second request starting only inside the first one's callback. Only
 * after both replies have arrived does setupLists bind fresh adapters to the two RecyclerViews,
 * and those adapters take their rows from DataStorage.
 */
package nl.ixdaren.controller.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

/**
 * Lists the news and, below it, the newsletters per year.
 */
class NewsOverview : ApplicationFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.news_overview, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshData()
    }

    // Also called by LocalApplicationActivity on return from background.
    fun refreshData() {
        DialogHelper.showProgressDialog()
        Api.getNews {
            Api.getNewsLetters {
                setupLists()
            }
        }
    }

    private fun setupLists() {
        // The reply can arrive after the view is gone, e.g. while a detail is shown.
        val root = view ?: return

        // Only the news list has a placeholder. It becomes visible when DataStorage.news is empty,
        // for example after the backend returns no news, and is hidden otherwise.
        root.findViewById<TranslatableTextView>(R.id.placeholder).visibility = if (DataStorage.news.isEmpty()) View.VISIBLE else View.GONE
        // The layout managers and adapters are replaced on every refresh, so each reply rebuilds
        // both lists from the current DataStorage contents.
        root.findViewById<RecyclerView>(R.id.news_list).layoutManager = LinearLayoutManager(globalContext)
        root.findViewById<RecyclerView>(R.id.news_list).adapter = NewsAdapter()
        root.findViewById<RecyclerView>(R.id.newsletter_list).layoutManager = LinearLayoutManager(globalContext)
        root.findViewById<RecyclerView>(R.id.newsletter_list).adapter = NewsLetterSectionAdapter()
    }
}
