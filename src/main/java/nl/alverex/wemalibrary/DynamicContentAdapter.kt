package nl.alverex.wemalibrary

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.alverex.api.Router
import nl.alverex.model.DefaultData

/**
 * Shows dynamic content: "text" blocks as HTML text, "image" blocks as the media file their data
 * names. Other blocks are not shown.
 */
class DynamicContentAdapter(private val content: List<DefaultData>) : RecyclerView.Adapter<DynamicContentAdapter.ViewHolder>() {
    private val TEXT = 0
    private val IMAGE = 1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int {
        return if (content[position].type == "image") IMAGE else TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val padding = (8 * parent.context.resources.displayMetrics.density).toInt()
        val view = if (viewType == IMAGE) {
            ImageView(parent.context).apply { adjustViewBounds = true }
        } else {
            TextView(parent.context).apply { movementMethod = LinkMovementMethod.getInstance() }
        }
        view.setPadding(0, padding, 0, padding)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val block = content[position]
        val view = holder.itemView
        if (view is ImageView) {
            view.loadImage(Router.getMediaUrl(block.string))
        } else if (view is TextView) {
            if (block.type == "text") {
                view.visibility = View.VISIBLE
                view.text = fromHtml(block.string)
            } else {
                view.visibility = View.GONE
                view.text = ""
            }
        }
    }

    override fun getItemCount(): Int = content.size
}
