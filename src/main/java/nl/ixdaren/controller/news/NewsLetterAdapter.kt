/*
 * Lists the newsletter files passed in, one titled row each with striped backgrounds. Tapping a
 * row opens PdfWebview with a Google Drive viewer URL that wraps the file's request link.
 */
package nl.ixdaren.controller.news

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.controller.PdfWebview
import nl.ixdaren.model.NewsLetter
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext

class NewsLetterAdapter(var newsletter: List<NewsLetter.NewsLetterFile>): RecyclerView.Adapter<NewsLetterAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.news_letter_overview_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = newsletter.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions (0, 2, 4) get light grey and odd ones white; setting a colour in both
        // branches stops a recycled row from keeping an old stripe.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"))
        }
        else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        holder.itemView.findViewById<TextView>(R.id.newsletter_title).text = newsletter[position].name.string
        holder.itemView.setOnClickListener {
            // The file link comes from Router.getInfoLink with the row's alias, looked up via
            // adapterPosition at click time, and is passed as the "url" extra.
            globalContext.startActivity(Intent(globalContext, PdfWebview::class.java).putExtra("url", "https://drive.google.com/viewerng/viewer?embedded=true&url=" +
                    Router.getInfoLink("Employee", "requestFile", this.newsletter[holder.adapterPosition].alias.string)))
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
