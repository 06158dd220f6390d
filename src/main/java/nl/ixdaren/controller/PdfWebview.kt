/*
 * Displays a page in a WebView, titled with the translated PDF label and with the logo hidden. The
 * "url" extra is read with !! when the screen is created, so a missing url throws at start. A
 * download action appears in the menu only when "showDownloadBtn" is true. It asks for storage
 * write permission and hands a Router link built from the "alias" extra to DownloadTask.
 */
package nl.ixdaren.controller

import android.Manifest
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.DownloadTask
import nl.ixdaren.helper.LocalApplicationActivity
import nl.alverex.api.Router

/**
 * Shows the "url" extra in a WebView. With the "showDownloadBtn" extra, a toolbar action downloads
 * the file of the "alias" extra.
 */
class PdfWebview : LocalApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pdf_webview)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["pdf_title_label"].toString()
        showBackButton()

        // JavaScript is enabled before loadUrl, so the page's scripts run from its first load.
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).loadUrl(intent.getStringExtra("url")!!)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is only inflated when the extra is true. Without it, download_btn never exists,
        // and onOptionsItemSelected cannot receive it.
        if (intent.getBooleanExtra("showDownloadBtn", false)) {
            menuInflater.inflate(R.menu.pdf_menu, menu)
            menu.findItem(R.id.download_btn).title = DataStorage.translations["pdf_download_label"].toString()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.download_btn) {
            // Permission is asked on each tap. DownloadTask starts only when the callback reports
            // it granted. The link is built from "Employee", "requestFile" and the alias, and a
            // missing "alias" extra throws here.
            checkPersmissions(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { isGranted ->
                if (isGranted) {
                    DownloadTask(this, Router.getInfoLink("Employee", "requestFile", intent.getStringExtra("alias")!!))
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
