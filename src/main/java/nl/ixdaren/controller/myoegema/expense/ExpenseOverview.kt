/*
 * Screen that loads expenses and shows them as a list, or a translated placeholder text when there
 * are none. `onCreate` sets up the toolbar with a translated title and then calls `refreshData`.
 * `refreshData` shows a progress dialog, calls `Api.getExpenses`, and in its callback hides the
 * dialog and runs `setupList`. `setupList` reads `DataStorage.expenses`, the same list
 * `ExpenseAdapter` reads, so the list is only built after the request's callback has run.
 */
package nl.ixdaren.controller.myoegema.expense

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class ExpenseOverview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stroke_overview)

        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()

        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text =
            DataStorage.translations["expense_title_label"].toString()

        refreshData()
    }

    /**
     * Can be called again at any time; each call shows the dialog again and rebuilds the list from
     * the current stored data.
     */
    fun refreshData() {
        DialogHelper.showProgressDialog()
        Api.getExpenses {
            DialogHelper.hideProgressDialog()
            setupList()
        }
    }

    private fun setupList() {
        // Both branches set the visibility of both the list and the placeholder, so a repeat call
        // correctly switches between the empty and filled states.
        if (DataStorage.expenses.isEmpty()) {
            findViewById<RecyclerView>(R.id.stroke_list).visibility = View.GONE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).text = DataStorage.translations["expense_placeholder_label"].toString()
        }
        else {
            findViewById<RecyclerView>(R.id.stroke_list).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.stroke_list).layoutManager = LinearLayoutManager(globalContext)
            // A fresh adapter is made on each call, so the rows reflect the stored list as it is
            // after this refresh.
            findViewById<RecyclerView>(R.id.stroke_list).adapter = ExpenseAdapter()
        }

    }
}
