package nl.alverex.wemalibrary

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayOutputStream
import java.io.File

object FileHelper {
    /**
     * The image at path as JPEG bytes (quality 80); a file that is no image is sent as it is.
     */
    fun getByteArrayFromBitmap(path: String): ByteArray {
        val bitmap = BitmapFactory.decodeFile(path) ?: return File(path).readBytes()
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        return stream.toByteArray()
    }
}
