/*
 * Screen that lists performance documents grouped by year. onCreate sets up the toolbar with a
 * translated title and a back button and hides the logo. It then shows a progress dialog and calls
 * Api.getPerformanceDocs, whose callback hides the dialog and calls setupList. setupList shows
 * either a translated placeholder or a PerformanceAdapter over DataStorage.performanceDocs. There
 * is no separate refresh method, so the data is loaded only when the activity is created.
 */
package nl.ixdaren.controller.myoegema.performanceDocs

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

class PerformanceOverview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stroke_overview)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["performance_document_title_label"].toString()
        // The dialog stays up until the callback below runs, which hides it before building the
        // list.
        DialogHelper.showProgressDialog()
        Api.getPerformanceDocs {
            DialogHelper.hideProgressDialog()
            setupList()
        }
    }

    private fun setupList() {
        // An empty list hides the RecyclerView and shows the translated placeholder in its place.
        if (DataStorage.performanceDocs.isEmpty()) {
            findViewById<RecyclerView>(R.id.stroke_list).visibility = View.GONE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).text = DataStorage.translations["performance_document_placeholder"].toString()
        } else {
            findViewById<RecyclerView>(R.id.stroke_list).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.stroke_list).layoutManager = LinearLayoutManager(globalContext)
            // The adapter reads DataStorage.performanceDocs directly, so it is attached only after
            // the request has returned.
            findViewById<RecyclerView>(R.id.stroke_list).adapter = PerformanceAdapter()
        }
    }
}
