/*
 * Lists a user's documents in a RecyclerView. Each row shows the type, number, validity date and
 * category, and any line whose source string is empty is hidden. Tapping a row with a file path
 * opens PdfWebview on the file through an embedded web viewer. Tapping a row without a file path
 * shows an info snackbar with a translated message instead.
 */
package nl.ixdaren.controller.myoegema.document

import android.content.Intent
import android.view.ViewGroup
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.ixdaren.R
import nl.ixdaren.controller.PdfWebview
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.Document
import nl.alverex.api.Router
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showSnackbar

class DocumentAdapter(var documents: List<Document>) : RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.document_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return documents.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.document_name).text = documents[position].document_type.string
        holder.itemView.findViewById<TextView>(R.id.document_number).text = documents[position].document_id.string
        // The label is joined to the end date here, but the whole line is hidden below when the
        // end date string is empty, so the label never appears alone.
        holder.itemView.findViewById<TextView>(R.id.document_date).text = "${DataStorage.translations["document_valid_till"]} ${documents[position].end_date.string}"
        holder.itemView.findViewById<TextView>(R.id.document_desc).text = documents[position].category_id.string
        // Visibility is set both ways in each bind because a recycled row keeps the visibility
        // left by the document it showed before.
        holder.itemView.findViewById<TextView>(R.id.document_number).visibility = if(documents[position].document_id.string.isEmpty()) View.GONE else View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.document_desc).visibility = if(documents[position].category_id.string.isEmpty()) View.GONE else View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.document_date).visibility = if(documents[position].end_date.string.isEmpty()) View.GONE else View.VISIBLE

        // The null check reads document_path at the position captured when the row was bound. The
        // link itself uses holder.adapterPosition, which is the holder's position at the moment of
        // the click.
        holder.itemView.setOnClickListener {
            if(documents[position].document_path.data != null) {
                // The url passed to PdfWebview wraps the link returned by Router.getInfoLink for
                // Employee requestFile inside the Google Docs embedded viewer address, so the file
                // is shown through that viewer page.
                globalContext.startActivity(Intent(globalContext, PdfWebview::class.java).putExtra("url", "https://drive.google.com/viewerng/viewer?embedded=true&url="+ Router.getInfoLink("Employee", "requestFile", documents[holder.adapterPosition].document_path.string)))
            } else {
                // When the document has no file data, the user gets an info snackbar instead of a
                // viewer screen.
                showSnackbar(DataStorage.translations["document_not_available_label"].toString(), INFO)
            }
        }
    }
}
