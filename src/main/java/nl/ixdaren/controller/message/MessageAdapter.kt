/*
 * Binds each entry of DataStorage.notification to a list row, with one row layout for read entries
 * and another for unread ones, and opens the message detail for a tapped entry. The adapter keeps
 * no list of its own: it reads count, view type and row text from DataStorage.notification at call
 * time, so changes there show up after notifyDataSetChanged.
 */
package nl.ixdaren.controller.message

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.navController
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.toReadableDate

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {
    override fun getItemViewType(position: Int): Int {
        // View type 1 means read and 2 means unread; onCreateViewHolder inflates the plain layout
        // for 1 and the unread layout for anything else.
        return if (DataStorage.notification[position].has_read)
            1
        else
            2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = if (viewType == 1) globalContext.layoutInflater.inflate(
            R.layout.message_overview_item,
            parent,
            false
        ) else globalContext.layoutInflater.inflate(
            R.layout.message_overview_unread_item,
            parent,
            false
        )

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun getItemCount() = DataStorage.notification.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.name).text = DataStorage.notification[position].title.string
            findViewById<TextView>(R.id.date).apply {
                text = DataStorage.notification[position].publish_datetime.string.toReadableDate()?.toUpperCase()
            }

            setOnClickListener {
                // Reading adapterPosition at click time, rather than the bound position, keeps the
                // passed entry matched to the row after the list shifts.
                DataStorage.passedIntentData = DataStorage.notification[holder.adapterPosition]
                navController.navigate(R.id.action_messageOverview_to_messageDetail)
            }
        }
    }
}
