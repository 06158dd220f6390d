// Stand-in written for this project from its callers (helper/Extension.kt, ReportIncidentScreen,
// AddDocumentScreen), replacing the EasyImage library (pl.aprilapps.easyphotopicker), which no
// registry serves.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Starts the camera or the gallery for a result and turns the returned image into a file in the
 * activity's cache dir. The camera file's path is kept in this instance between the start and the
 * result, so a screen keeps one instance.
 */
class EasyImage private constructor() {
    private var cameraFile: File? = null

    fun openCameraForImage(activity: Activity) {
        val file = newCacheFile(activity, "jpg")
        cameraFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        start(activity, intent, REQ_CAMERA)
    }

    fun openGallery(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        start(activity, intent, REQ_GALLERY)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callback: DefaultCallback) {
        when (requestCode) {
            REQ_CAMERA -> {
                val file = cameraFile
                cameraFile = null
                if (resultCode != Activity.RESULT_OK) {
                    file?.delete()
                    callback.onCanceled(MediaSource.CAMERA_IMAGE)
                } else if (file != null && file.exists() && file.length() > 0) {
                    callback.onMediaFilesPicked(arrayOf(MediaFile(Uri.fromFile(file), file)), MediaSource.CAMERA_IMAGE)
                } else {
                    callback.onImagePickerError(IOException("The camera returned no image"), MediaSource.CAMERA_IMAGE)
                }
            }
            REQ_GALLERY -> {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCanceled(MediaSource.GALLERY)
                    return
                }
                val uri = data?.data
                if (uri == null) {
                    callback.onImagePickerError(IOException("The gallery returned no image"), MediaSource.GALLERY)
                    return
                }
                try {
                    callback.onMediaFilesPicked(arrayOf(MediaFile(uri, copyToCache(activity, uri))), MediaSource.GALLERY)
                } catch (e: Exception) {
                    callback.onImagePickerError(e, MediaSource.GALLERY)
                }
            }
        }
    }

    private fun start(activity: Activity, intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "No app to handle " + intent.action, e)
        }
    }

    private fun newCacheFile(activity: Activity, extension: String): File {
        val dir = File(activity.cacheDir, "EasyImage")
        dir.mkdirs()
        return File(dir, "ei_" + System.currentTimeMillis() + "_" + (counter++) + "." + extension)
    }

    private fun copyToCache(activity: Activity, uri: Uri): File {
        val resolver = activity.contentResolver
        // The type only names the copy; a provider that cannot tell gives a ".jpg" file.
        val type = try { resolver.getType(uri) } catch (e: Exception) { null }
        val extension = type?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
        val file = newCacheFile(activity, extension)
        val input = resolver.openInputStream(uri) ?: throw IOException("Cannot read " + uri)
        input.use { source ->
            FileOutputStream(file).use { target -> source.copyTo(target) }
        }
        return file
    }

    /** Only one picture at a time, kept in the app's cache: the app's settings change nothing here. */
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        fun setCopyImagesToPublicGalleryFolder(@Suppress("UNUSED_PARAMETER") copy: Boolean): Builder = this

        fun setChooserType(@Suppress("UNUSED_PARAMETER") chooserType: ChooserType): Builder = this

        fun allowMultiple(@Suppress("UNUSED_PARAMETER") allowMultiple: Boolean): Builder = this

        fun build(): EasyImage = EasyImage()
    }

    private companion object {
        const val TAG = "EasyImage"
        const val REQ_CAMERA = 34961
        const val REQ_GALLERY = 34962
        var counter = 0
    }
}
