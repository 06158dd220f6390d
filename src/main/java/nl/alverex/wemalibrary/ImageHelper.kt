package nl.alverex.wemalibrary

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun loadImage(view: ImageView, url: String) {
    Glide.with(view).load(url).into(view)
}

fun loadImage(view: ImageView, drawable: Int) {
    Glide.with(view).load(drawable).into(view)
}

// The receiver versions clash on the JVM with the ones above, so they get their own JVM names
@JvmName("loadImageUrl")
fun ImageView.loadImage(url: String) {
    loadImage(this, url)
}

@JvmName("loadImageDrawable")
fun ImageView.loadImage(drawable: Int) {
    loadImage(this, drawable)
}

/**
 * Loads the image and calls completionHandler once it is shown or has failed.
 */
fun ImageView.loadImage(url: String, completionHandler: () -> Unit) {
    Glide.with(this).load(url).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            completionHandler()
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            completionHandler()
            return false
        }
    }).into(this)
}
