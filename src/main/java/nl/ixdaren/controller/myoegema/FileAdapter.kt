/*
 * Lists files in a RecyclerView with striped rows and opens the tapped file in PdfWebview. The
 * click builds an embedded viewer URL around the Router link for the file's alias. It passes the
 * alias, the downloadable flag and the current globalContext class name as extras. A nested
 * AsyncTask saves a remote file into external storage through FileDownloader on a background
 * thread, then hides the progress dialog on the main thread.
 */
package nl.ixdaren.controller.myoegema

import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import nl.ixdaren.R
import nl.ixdaren.controller.PdfWebview
import nl.ixdaren.model.FileModel
import nl.alverex.api.Router
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

/**
 * files and downloadable are read on every bind and click, but assigning new values here triggers
 * no notify call, so visible rows only change when something else refreshes the adapter.
 */
class FileAdapter(

    var files: List<FileModel>,
    var downloadable: Boolean = false
) : RecyclerView.Adapter<FileAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = globalContext.layoutInflater.inflate(R.layout.file_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {

        return files.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Both branches set a colour, so a recycled row never keeps the stripe of its last
        // position: rows 0, 2 and 4 get light grey, and rows 1, 3 and 5 get white.
        if (position % 2 == 0)

            holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"))

        else
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))

        holder.itemView.findViewById<TextView>(R.id.file_name).text = files[position].name.string

        holder.itemView.setOnClickListener {

            // holder.adapterPosition is read when the tap happens, not when the row is bound, so
            // the alias matches the row's current place even if the list shifted since binding.
            globalContext.startActivity(Intent(globalContext,PdfWebview::class.java).putExtra("url","https://drive.google.com/viewerng/viewer?embedded=true&url="+ Router.getInfoLink("Employee","requestFile",files[holder.adapterPosition].alias.string)).putExtra("alias",files[holder.adapterPosition].alias.string).putExtra("showDownloadBtn",downloadable).putExtra("fromInstance",globalContext::class.java.name))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread, which
     * is why the dialog is hidden only in onPostExecute.
     */
    private class DownloadFile: AsyncTask<String?, Void?, Void?>() {

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)

            DialogHelper.hideProgressDialog()
        }
        /**
         * strings[0] is the source URL and strings[1] the file name. The file goes into an
         * "ixdaren" folder in external storage.
         */
        override fun doInBackground(vararg strings: String?): Void? {

            val fileUrl = strings[0]

            val fileName = strings[1]

            val extStorageDirectory = Environment.getExternalStorageDirectory().toString()

            val folder = File(extStorageDirectory, "ixdaren")

            // mkdir returns false when the folder already exists, and the result is ignored, so
            // later runs reuse the same folder.
            folder.mkdir()

            val pdfFile = File(folder, fileName)

            try
            {
                // If createNewFile throws, the error is only printed and the download still goes
                // ahead, because FileOutputStream in downloadFile creates the file itself when it
                // can.
                pdfFile.createNewFile()
            }
            catch (e: IOException)
            {
                e.printStackTrace()
            }

            FileDownloader.downloadFile(fileUrl, pdfFile)

            return null
        }

    }

    object FileDownloader
    {
        // This is the size of the copy buffer: 1024 * 1024 = 1,048,576 bytes, so each read moves
        // at most 1 MiB.
        private const val MEGABYTE = 1024 * 1024
        // FileOutputStream overwrites the target file.
        // Any exception is printed, and the method returns normally.
        fun downloadFile(fileUrl: String?, file: File) {
            try {
                val fileURL = URL(fileUrl)
                val conn = fileURL.openConnection() as HttpURLConnection

                conn.connect()

                val inputStream = conn.inputStream
                val fileOutputStream = FileOutputStream(file)
                conn.contentLength

                val buffer = ByteArray(MEGABYTE)
                var bufferLength = 0
                // read returns -1 at end of stream, and any result of 0 or less ends the loop.
                // Reads may return fewer bytes than the buffer holds, so a 2.5 MiB body takes at
                // least three passes, and only the first bufferLength bytes are written each time.
                while (inputStream.read(buffer).also { bufferLength = it } > 0)
                {
                    fileOutputStream.write(buffer, 0, bufferLength)

                }

                fileOutputStream.close()

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
