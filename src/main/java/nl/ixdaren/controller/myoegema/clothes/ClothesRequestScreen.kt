/*
 * Activity for requesting clothing. It collects a catalogus entry through a two-step
 * item-then-size choice, a pickup location and an amount. Each choice is held in a field and shown
 * in its text box. Send needs all three. It posts the entry's clothing_id and size_id, the amount
 * text and the pickup location's external_id, then closes once the reply comes. Any missing field
 * gives a snackbar instead.
 */
package nl.ixdaren.controller.myoegema.clothes

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.helper.isNotEmpty
import nl.ixdaren.model.ClothesCatalogus
import nl.ixdaren.model.ClothesPickupLocation
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.showSnackbar

/**
 * Requests a clothing item. The catalogus holds one entry per clothing and size, so the item is
 * picked first and then its size among the entries of that clothing_id. ClothesOverview reloads on
 * resume and shows the request.
 */
class ClothesRequestScreen : LocalApplicationActivity() {

    /**
     * Holds one catalogus entry, which carries both the clothing and the size ids sent later. It
     * is set only by the size dialog.
     */
    var selectedItem: ClothesCatalogus? = null
    /**
     * Set from the pickup dialog and null until a location is picked.
     */
    var selectedPickup: ClothesPickupLocation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clothes_request_screen)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["clothes_request_title_label"].toString()

        findViewById<EditText>(R.id.item).setOnClickListener {
            // distinctBy keeps the first entry of each clothing_id, in catalogus order. For
            // example, entries (shirt, S), (shirt, M) and (jacket, M) give the choices shirt and
            // jacket.
            val items = DataStorage.clothes.catalogus.distinctBy { it.clothing_id }
            DialogHelper.showChoiceDialog(items.map { it.clothing_label }.toMutableList(), { _, which ->
                val sizes = DataStorage.clothes.catalogus.filter { it.clothing_id == items[which].clothing_id }
                DialogHelper.showChoiceDialog(sizes.map { it.size_label }.toMutableList(), { _, size ->
                    selectedItem = sizes[size]
                    // The field shows the label and size joined, for example "shirt - M".
                    findViewById<EditText>(R.id.item).setText("${selectedItem!!.clothing_label} - ${selectedItem!!.size_label}")
                })
            })
        }

        findViewById<EditText>(R.id.pickup).setOnClickListener {
            // Labels are mapped in pick_up order, so which maps back to the same entry. Picking
            // again replaces the earlier location.
            DialogHelper.showChoiceDialog(DataStorage.clothes.pick_up.map { it.name }.toMutableList(), { _, which ->
                selectedPickup = DataStorage.clothes.pick_up[which]
                findViewById<EditText>(R.id.pickup).setText(selectedPickup!!.name)
            })
        }

        findViewById<TranslatableTextView>(R.id.send_btn).setOnClickListener {
            // The amount is only checked for being non-empty and is sent as its raw text.
            if (selectedItem != null && findViewById<EditText>(R.id.amount).isNotEmpty() && selectedPickup != null) {
                DialogHelper.showProgressDialog()
                Api.sendClothesRequest(selectedItem!!.clothing_id, selectedItem!!.size_id, findViewById<EditText>(R.id.amount).text.toString(), selectedPickup!!.external_id) {
                    DialogHelper.hideProgressDialog()
                    finish()
                }
            } else {
                showSnackbar(DataStorage.translations["fill_in_snackbar_label"].toString(), INFO)
            }
        }
    }
}
