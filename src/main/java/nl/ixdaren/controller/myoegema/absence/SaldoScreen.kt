/*
 * Displays the absence balances held in DataStorage.absence.balance, each as its string value
 * followed by the translated hour label. It also shows a money balance and the reference date of
 * the calculation. For users whose cz_user flag is true, the money, atv and bw rows are hidden.
 */
package nl.ixdaren.controller.myoegema.absence

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity

class SaldoScreen : LocalApplicationActivity() {

    /**
     * Texts here are built by string concatenation, which this lint check would otherwise flag.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.absence_saldo_screen)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["absence_saldo_title_label"].toString()
        showBackButton()

        findViewById<TextView>(R.id.hours_count).text = DataStorage.absence.balance.base_balance.string + " " + DataStorage.translations["absence_hour_label"]

        findViewById<TextView>(R.id.bw_count).text = DataStorage.absence.balance.bw_balance.string + " " + DataStorage.translations["absence_hour_label"]

        findViewById<TextView>(R.id.atv_count).text = DataStorage.absence.balance.atv_balance.string + " " + DataStorage.translations["absence_hour_label"]

        // Prefixes a euro sign and turns every dot into a comma, so "12.50" becomes "€12,50".
        findViewById<TextView>(R.id.pkb).text = "€" + DataStorage.absence.balance.pkb_balance.string.replace(".", ",")

        findViewById<TextView>(R.id.date).text = DataStorage.translations["absence_saldo_calculation_label"].toString() + " " + DataStorage.absence.balance.reference_date.string

        if (DataStorage.loggedUser.cz_user.boolean) {
            // INVISIBLE rather than GONE keeps these rows' space in the layout, so the remaining
            // rows do not shift position.
            findViewById<LinearLayout>(R.id.pkb_layout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.atv).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.bw).visibility = View.INVISIBLE
        }

    }
}
