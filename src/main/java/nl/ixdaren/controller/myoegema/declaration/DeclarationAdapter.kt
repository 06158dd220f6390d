/*
 * Lists declaration requests in a RecyclerView, drawing one declaration_list_item per
 * DeclarationRequest. Each row gets an alternating background, the request comment as title, a
 * formatted request time and a price-formatted amount.
 */
package nl.ixdaren.controller.myoegema.declaration

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.DeclarationRequest
import nl.alverex.wemalibrary.formatDate
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.toPrice

class DeclarationAdapter(var declarationItems: List<DeclarationRequest>) : RecyclerView.Adapter<DeclarationAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.declaration_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int =
        declarationItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get light grey and odd positions get white. For example, position 0 is
        // grey and position 1 is white. Both branches set a colour because a recycled row keeps
        // the background it had for an earlier position.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"))
        }

        else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        holder.itemView.findViewById<TextView>(R.id.title).text = declarationItems[position].comment.string
        // The translated time_at text is quoted inside the pattern, so it is printed literally
        // between the day and month and the HH.mm time.
        holder.itemView.findViewById<TextView>(R.id.date).text = declarationItems[position].request_datetime.string.formatDate("d MMMM '${DataStorage.translations["time_at"]}' HH.mm")


        // The raw amount string goes through toPrice for display rather than being shown as
        // stored.
        holder.itemView.findViewById<TextView>(R.id.price).text = declarationItems[position].amount.string.toPrice()
    }
}
