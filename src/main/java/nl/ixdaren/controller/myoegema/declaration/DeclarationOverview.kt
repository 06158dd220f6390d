/*
 * Activity that lists declaration requests. It loads the declarations once, in onCreate, behind a
 * progress dialog. When the reply arrives, the dialog is hidden. DataStorage.declarations.request
 * is then shown in a DeclarationAdapter list, or a placeholder is shown when that list is empty.
 */
package nl.ixdaren.controller.myoegema.declaration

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

/**
 * Lists the declaration requests, or a placeholder when there are none.
 */
class DeclarationOverview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.declaration_overview)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["declaration_title_label"].toString()

        DialogHelper.showProgressDialog()
        // The list is built only inside the reply callback, after getDeclarations has run. The
        // screen does not reload on resume.
        Api.getDeclarations {
            DialogHelper.hideProgressDialog()
            setupList()
        }
    }

    private fun setupList() {
        // Both views are set in each branch, so exactly one of list and placeholder is visible. An
        // empty request list builds no adapter.
        if (DataStorage.declarations.request.isEmpty()) {
            findViewById<RecyclerView>(R.id.declaration_list).visibility = View.GONE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.declaration_list).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.declaration_list).layoutManager = LinearLayoutManager(globalContext)
            findViewById<RecyclerView>(R.id.declaration_list).adapter = DeclarationAdapter(DataStorage.declarations.request)
        }
    }
}
