/*
 * Activity that lists the logged user's documents, taken from DataStorage.loggedUser.document.
 * onCreate only sets up the toolbar. The data is fetched in onResume, which also runs right after
 * onCreate, so the first display and every return go through the same reload. The add menu item
 * opens AddDocumentScreen.
 */
package nl.ixdaren.controller.myoegema.document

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
 * Lists the logged user's documents. They are reloaded on every resume, so a document sent from
 * AddDocumentScreen shows on return.
 */
class DocumentOverview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_overview)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["document_title_label"].toString()
    }

    /**
     * Each resume shows a progress dialog and refetches the employee by the stored user's _id. The
     * list is rebuilt in the reply, so coming back from AddDocumentScreen shows the new state.
     */
    override fun onResume() {
        super.onResume()
        DialogHelper.showProgressDialog()
        Api.getEmployee(DataStorage.loggedUser._id) {
            DialogHelper.hideProgressDialog()
            setupList()
        }
    }

    private fun setupList() {
        // Both views are set in each branch, so only one shows. A fresh adapter replaces the
        // earlier one on each reload.
        if (DataStorage.loggedUser.document.isEmpty()) {
            findViewById<RecyclerView>(R.id.document_list).visibility = View.GONE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.document_list).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.document_list).layoutManager = LinearLayoutManager(globalContext)
            findViewById<RecyclerView>(R.id.document_list).adapter = DocumentAdapter(DataStorage.loggedUser.document)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No titles are set from translations here, unlike the other screens' menus.
        menuInflater.inflate(R.menu.document_overview_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only add_btn starts an activity. The new screen's result is not read; the onResume
        // reload picks up any change.
        if (item.itemId == R.id.add_btn)
            startActivity(Intent(globalContext, AddDocumentScreen::class.java))
        return super.onOptionsItemSelected(item)
    }
}
