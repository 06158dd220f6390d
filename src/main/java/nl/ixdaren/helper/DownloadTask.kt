/*
 * Downloads a URL to Apps/download.pdf in external storage and then offers to open the file in a
 * PDF viewer. Constructing a DownloadTask starts the work at once. init stores the URL and the
 * fixed file name and executes DownloadingTask. That AsyncTask shows a non-cancelable progress
 * dialog on the UI thread, streams the response body to the file on a worker thread, and then
 * dismisses the dialog and shows a result dialog. The inner task reads downloadUrl,
 * downloadFileName and progressDialog from the outer instance.
 */
package nl.ixdaren.helper

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import nl.alverex.wemalibrary.globalContext

/**
 * downloadUrl here is only a constructor parameter. init copies it into the private property of
 * the same name.
 */
class DownloadTask(private val context: Context, downloadUrl: String) {

    private var progressDialog: ProgressDialog? = null
    private var downloadUrl = ""
    private var downloadFileName = ""

    /**
     * An inner class, so it can use the outer fields. All three type arguments are Void, and the
     * outcome travels through outputFile instead of a result value.
     */
    private inner class DownloadingTask : AsyncTask<Void, Void, Void>() {

        /**
         * Set on the worker thread in doInBackground and read in onPostExecute on the UI thread.
         * AsyncTask makes such field writes visible across that handoff.
         */
        var outputFile: File? = null
        var appsFolder: File? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The dialog is stored in the outer field so that onPostExecute can dismiss it.
            progressDialog = ProgressDialog(context)
            progressDialog?.setMessage("Downloading...")
            progressDialog?.setCancelable(false)
            progressDialog?.show()
        }

        /**
         * outputFile doubles as the success flag. doInBackground sets it to null on any exception,
         * and only a non-null value leads to the success dialog. The progress dialog closes either
         * way.
         */
        override fun onPostExecute(result: Void?) {
            try {
                progressDialog?.dismiss()
                if (outputFile != null) {
                    // The result dialog is built on globalContext, while the open action below
                    // uses the constructor's context.
                    val builder = AlertDialog.Builder(globalContext)
                    builder.setTitle("Document  ")
                    builder.setMessage("Document Downloaded Successfully ")
                    builder.setCancelable(false)
                    // The empty handler leaves only AlertDialog's default behaviour, which closes
                    // the dialog on a button click.
                    builder.setPositiveButton("ok") { dialog, which -> }
                    // Rebuilds the same Apps/download.pdf path that doInBackground wrote to and
                    // hands it to a PDF viewer as a content URI of the app's FileProvider, with
                    // read access. If no viewer is installed, a toast is shown instead of letting
                    // ActivityNotFoundException escape.
                    builder.setNegativeButton(
                        "Open report"
                    ) { dialogInterface, i ->

                        val path = FileProvider.getUriForFile(
                            context, context.packageName + ".fileprovider",
                            File(
                                Environment.getExternalStorageDirectory()
                                    .toString() + "/Apps/" + downloadFileName
                            )
                        )
                        //create a new intent to open the pdf
                        val pdfOpenIntent =
                            Intent(Intent.ACTION_VIEW)
                        pdfOpenIntent.setDataAndType(path, "application/pdf")
                        // The read-grant flag lets the external viewer read the content URI.
                        pdfOpenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        try {
                            context.startActivity(pdfOpenIntent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(
                                context,
                                "No Application available to view PDF",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    builder.show()
                } else {
                    Handler().postDelayed({}, 3000)
                    // A failed download is only logged, and no message reaches the user.
                    Log.e(TAG, "Download Failed")
                }
            } catch (e: Exception) {
                // Errors from building or showing the dialogs are only logged; the progress dialog
                // was dismissed first.
                e.printStackTrace()
                Handler().postDelayed({}, 3000)
                Log.e(TAG, "Download Failed with Exception - " + e.localizedMessage)
            }

            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val url = URL(downloadUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connect()
                // A non-200 status is only logged. For codes of 400 and above, HttpURLConnection's
                // inputStream throws, and the catch turns that into a failure; other codes go on
                // to copy whatever body is returned.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(
                        TAG,
                        "Server returned HTTP " + connection.responseCode + " " + connection.responseMessage
                    )
                }
                // The leading slash in "/Apps" still resolves to an Apps folder directly under the
                // external storage root.
                appsFolder =
                    File(Environment.getExternalStorageDirectory(), "/Apps")
                if (!appsFolder!!.exists()) {
                    appsFolder!!.mkdir()
                    Log.e(TAG, "Directory Created.")
                }
                outputFile = File(appsFolder, downloadFileName)
                if (!outputFile!!.exists()) {
                    outputFile!!.createNewFile()
                    Log.e(TAG, "File Created")
                }
                // FileOutputStream opens in overwrite mode. It truncates an earlier download.pdf,
                // so no bytes from a longer old file remain.
                val fos = FileOutputStream(outputFile)
                val input = connection.inputStream
                val buffer = ByteArray(1024)
                // Copies in 1024-byte chunks. A read may return fewer bytes than the buffer holds,
                // so only length bytes are written each time; -1 is the end of the stream.
                var length = input.read(buffer)
                while (length != -1) {
                    fos.write(buffer, 0, length)
                    length = input.read(buffer)
                }
                fos.close()
                input.close()

            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing outputFile marks the run as failed for onPostExecute. A file already
                // created or partly written stays on disk.
                outputFile = null
                Log.e(TAG, "Download Error Exception " + e.message)
            }

            return null
        }
    }

    /**
     * Runs after the property initializers above, so downloadUrl and downloadFileName are set
     * before the task reads them. AsyncTask.execute must be called on the UI thread, so a
     * DownloadTask must be constructed there.
     */
    init {
        this.downloadUrl = downloadUrl
        downloadFileName = "download.pdf"
        Log.e(TAG, "download.pdf")
        // execute uses AsyncTask's default serial executor, so a second DownloadTask waits until
        // the first download finishes.
        DownloadingTask().execute()
    }

    companion object {
        private const val TAG = "Download Task"
    }

}
