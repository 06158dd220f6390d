/*
 * Lists DataStorage.news items with an image, a title and an uppercased readable date, and opens
 * the detail screen on tap. The tapped item is handed over through DataStorage.passedIntentData,
 * which is set before navigating to the detail destination.
 */
package nl.ixdaren.controller.news

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.navController
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.toReadableDate

class NewsAdapter: RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.news_overview_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = DataStorage.news.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the first attachment is shown; with no attachments, no image is loaded for this
        // row.
        if (DataStorage.news[position].attachment.stringarray.isNotEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.img).loadImage(Router.getMediaUrl(DataStorage.news[position].attachment.stringarray[0]))
        }
        holder.itemView.findViewById<TextView>(R.id.news_title).text = DataStorage.news[position].title.string
        // toReadableDate may return null, in which case the date text is set to null.
        holder.itemView.findViewById<TextView>(R.id.date).text = DataStorage.news[position].publication_datetime.string.toReadableDate()?.uppercase(Locale.getDefault())
        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time rather than using the bound position, so the
            // item matches the row's place at that moment.
            DataStorage.passedIntentData = DataStorage.news[holder.adapterPosition]
            navController.navigate(R.id.action_newsOverview_to_newsDetail)
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
