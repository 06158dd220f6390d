/*
 * Shows the parts of one day's drive style as rows with a name, tip and score, hiding the tip when
 * it is empty and tinting the score's background with the part's color.
 */
package nl.ixdaren.controller.driver.drivestyle

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.model.Part
import nl.alverex.wemalibrary.globalContext

class PartAdapter(var parts: List<Part>) : RecyclerView.Adapter<PartAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            globalContext.layoutInflater.inflate(R.layout.drive_style_part_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return parts.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.name).text =
            parts[position].name.string
        holder.itemView.findViewById<TextView>(R.id.description).text =
            parts[position].tip.string
        holder.itemView.findViewById<TextView>(R.id.rating).text =
            parts[position].score.string
        // The description is hidden first and shown only for a non-empty tip, so a recycled row
        // never keeps the visibility left from a previous part.
        holder.itemView.findViewById<TextView>(R.id.description).visibility = View.GONE
        if (parts[position].tip.string.length > 0) {
            holder.itemView.findViewById<TextView>(R.id.description).visibility = View.VISIBLE
        }

        // Color.parseColor accepts forms such as "#FF8800" and throws IllegalArgumentException for
        // text it cannot parse.
        DrawableCompat.setTint(
            holder.itemView.findViewById<TextView>(R.id.rating).background,
            Color.parseColor(parts[position].color.string)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
