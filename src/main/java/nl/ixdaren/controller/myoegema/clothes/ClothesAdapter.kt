/*
 * Fills each row of a clothes list with one request's labels, amount and icon, and offers a pickup
 * button on rows whose state is "in_order". The pickup goes through the Api. When it completes,
 * the adapter asks the owning ClothesOverview to reload, so the list is rebuilt from fresh data
 * rather than edited in place.
 */
package nl.ixdaren.controller.myoegema.clothes

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.ClothesRequest
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.api.Router
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.showSnackbar

class ClothesAdapter(var requests: List<ClothesRequest>, var callback: ClothesOverview) : RecyclerView.Adapter<ClothesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = globalContext.layoutInflater.inflate(R.layout.clothes_overview_item, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return requests.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.name).text = requests[position].clothing_label.string
        holder.itemView.findViewById<TextView>(R.id.size).text = requests[position].size_label.string
        holder.itemView.findViewById<TextView>(R.id.amount).text = requests[position].amount.string
        holder.itemView.findViewById<TextView>(R.id.status).text = requests[position].state_label?.string
        holder.itemView.findViewById<TextView>(R.id.pickup_place).text = requests[position].pickup_label?.string
        holder.itemView.findViewById<ImageView>(R.id.imageView6).loadImage(Router.getMediaUrl(requests[position].icon))

        // The button is hidden first because row views are recycled. Without this, a row that once
        // showed the button for an "in_order" item would keep it after being rebound to an item in
        // a different state.
        holder.itemView.findViewById<TranslatableTextView>(R.id.pickup_btn).visibility = View.GONE
        if(requests[position].state != null) {
            // A missing state string counts as no match, so only the exact value "in_order"
            // reveals the button.
            if(requests[position].state?.string ?: "" == "in_order") {
                holder.itemView.findViewById<TranslatableTextView>(R.id.pickup_btn).visibility = View.VISIBLE
                holder.itemView.findViewById<TranslatableTextView>(R.id.pickup_btn).setOnClickListener {
                    DialogHelper.showProgressDialog()
                    // The item is looked up by holder.adapterPosition at click time rather than by
                    // the captured position, so the click acts on the item the holder shows now.
                    Api.pickupClothing(requests[holder.adapterPosition]._id!!) {
                        DialogHelper.hideProgressDialog()

                        // Reloading through the activity replaces this adapter with a new one
                        // built on the fetched data.
                        callback.refreshData()
                        showSnackbar("${DataStorage.translations["clothes_status_snackbar_label"]}", SUCCESS)
                    }
                }
            }
        }
    }
}
