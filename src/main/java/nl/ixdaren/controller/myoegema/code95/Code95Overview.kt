/*
 * Shows the Code 95 screen. It first sets up the toolbar with the logo hidden, a back button and a
 * translated title. It then covers the screen with a progress dialog while Api.getCode95Items
 * runs. Only in that call's callback is the dialog hidden and setupScreen run, so the totals and
 * list read from DataStorage.code95 what the load has just put there.
 */
package nl.ixdaren.controller.myoegema.code95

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
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class Code95Overview : LocalApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.code95_overview)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility =
            View.GONE

        showBackButton()

        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text =
            DataStorage.translations["code_95_title_label"].toString()

        // The dialog stays up until the callback below hides it, which blocks the screen during
        // the load.
        DialogHelper.showProgressDialog()
        Api.getCode95Items {
            DialogHelper.hideProgressDialog()
            setupScreen()
        }
    }

    /**
     * Call this only after the Code 95 data is in DataStorage. Each call attaches a new adapter,
     * and that adapter reads its rows live from DataStorage.
     */
    fun setupScreen() {
        findViewById<TextView>(R.id.theory_points).text =
            DataStorage.code95.theory_points
        findViewById<TextView>(R.id.practice_points).text =
            DataStorage.code95.practical_points
        findViewById<RecyclerView>(R.id.code95_list).layoutManager =
            LinearLayoutManager(globalContext)
        findViewById<RecyclerView>(R.id.code95_list).adapter =
            Code95Adapter()
    }
}
