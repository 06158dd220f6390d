/*
 * Binds toolbox items to toolbox_overview_item rows and opens the next screen on tap. Each row
 * shows a background image, a title and a status icon. A tap stores the item in
 * DataStorage.passedIntentData and then starts a detail screen for an item without children, or an
 * overview screen for an item that has children.
 */
package nl.ixdaren.controller.knowledge

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.Toolbox
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

/**
 * When no list is passed, nodes defaults to DataStorage.toolbox as it is at construction time.
 */
class KnowledgeAdapter(var nodes: List<Toolbox> = DataStorage.toolbox) :
    RecyclerView.Adapter<KnowledgeAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = globalContext.layoutInflater.inflate(R.layout.toolbox_overview_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return nodes.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The first overview image wins; without one, the row falls back to a YouTube thumbnail
        // URL built from the item's video string.
        if (!nodes[position].overview_image.stringarray.isEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.background_img).loadImage(
                Router.getMediaUrl(nodes[position].overview_image.stringarray[0])
            )
        } else {
            holder.itemView.findViewById<ImageView>(R.id.background_img).loadImage(
                "https://img.youtube.com/vi/${nodes[position].video.string}/hqdefault.jpg"
            )
        }
        holder.itemView.findViewById<TextView>(R.id.title).text = nodes[position].title.string

        //shows a check when this toolbox is answered, otherwise a play icon
        if (nodes[position].answered) {
            holder.itemView.findViewById<ImageView>(R.id.imageView12).loadImage(R.drawable.check_video)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imageView12).loadImage(R.drawable.play_arrow)
        }

        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time, so the tapped item matches the row's current
            // position even after the list changes. A null or empty children list counts as a
            // leaf.
            if (nodes[holder.adapterPosition].nodes.isNullOrEmpty()) {
                // A leaf item is passed twice: through shared storage and as a JSON "toolbox"
                // extra.
                DataStorage.passedIntentData = nodes[holder.adapterPosition]
                globalContext.startActivity(
                    Intent(
                        globalContext,
                        KnowledgeDetail::class.java
                    ).putExtra("toolbox", Gson().toJson(nodes[holder.adapterPosition]))
                )
            } else {
                // The overview screen receives the item only through DataStorage.passedIntentData,
                // with no intent extra.
                DataStorage.passedIntentData = nodes[holder.adapterPosition]
                globalContext.startActivity(
                    Intent(
                        globalContext,
                        KnowledgeOverviewActivity::class.java
                    )
                )
            }
        }
    }

}
