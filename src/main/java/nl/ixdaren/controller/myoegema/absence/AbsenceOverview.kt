/*
 * Activity that lists absence requests. It loads the absence data once, in onCreate, behind a
 * progress dialog. When the reply arrives, the dialog is hidden and DataStorage.absence.request is
 * shown either as a list or, when empty, as a placeholder. The toolbar menu opens SaldoScreen.
 */
package nl.ixdaren.controller.myoegema.absence

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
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

/**
 * Lists the absence requests; a row opens AbsenceDetail and the menu opens the balances
 * (SaldoScreen), both reading DataStorage.absence.
 */
class AbsenceOverview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.absence_overview)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["absence_title_label"].toString()

        DialogHelper.showProgressDialog()
        // Unlike DocumentOverview, this screen does not reload in onResume. The list reflects the
        // data from when the screen was created.
        Api.getAbsence {
            DialogHelper.hideProgressDialog()
            setupList()
        }
    }

    private fun setupList() {
        // Both views are set in each branch, so exactly one of list and placeholder is visible. An
        // empty request list shows only the placeholder and builds no adapter.
        if (DataStorage.absence.request.isEmpty()) {
            findViewById<RecyclerView>(R.id.absence_list).visibility = View.GONE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.absence_list).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.absence_list).layoutManager = LinearLayoutManager(globalContext)
            // The adapter is given the stored request list itself, the same object the detail and
            // balance screens read through DataStorage.absence.
            findViewById<RecyclerView>(R.id.absence_list).adapter = AbsenceAdapter(DataStorage.absence.request)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.absence_menu, menu)
        menu.findItem(R.id.saldo_btn).title = DataStorage.translations["absence_saldo_title_label"].toString()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only saldo_btn starts an activity. Every item, including this one, still reaches super.
        if (item.itemId == R.id.saldo_btn)
            startActivity(Intent(globalContext, SaldoScreen::class.java))
        return super.onOptionsItemSelected(item)
    }
}
