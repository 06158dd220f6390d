/*
 * Lists education movies straight from the shared DataStorage.educationMovie list, showing each
 * title and, when present, the first overview image resolved through Router.getMediaUrl. Tapping a
 * row starts FullscreenVideoPlayer with that movie's video string as the "video" extra. Since the
 * count and rows come from DataStorage on every call, changes to that list appear only after the
 * adapter is refreshed.
 */
package nl.ixdaren.controller.information

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.ixdaren.R
import nl.ixdaren.controller.FullscreenVideoPlayer
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.Regulation
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class EducationMovieAdapter : RecyclerView.Adapter<EducationMovieAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(globalContext.layoutInflater.inflate(R.layout.education_category_list_item, parent, false))

    override fun getItemCount() = DataStorage.educationMovie.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.title).text = DataStorage.educationMovie[position].title.string

        // Only the first entry of the image array is used; with an empty array the ImageView is
        // left untouched and keeps whatever the reused row last showed.
        if (DataStorage.educationMovie[position].overview_image.stringarray.isNotEmpty()) {
            val url = Router.getMediaUrl(DataStorage.educationMovie[position].overview_image.stringarray[0])
            holder.itemView.findViewById<ImageView>(R.id.img).loadImage(url)
        }

        // The listener reads holder.adapterPosition when tapped, so it follows the row's current
        // position rather than the one bound here.
        holder.itemView.setOnClickListener {
            globalContext.startActivity(Intent(globalContext, FullscreenVideoPlayer::class.java).putExtra("video", DataStorage.educationMovie[holder.adapterPosition].video.string))
        }
    }

    private fun canResolveIntent(intent: Intent?): Boolean {
        val packageManager: PackageManager = globalContext.packageManager
        val list: List<ResolveInfo> = packageManager.queryIntentActivities(intent!!, 0)
        return !list.isEmpty()
    }

}
