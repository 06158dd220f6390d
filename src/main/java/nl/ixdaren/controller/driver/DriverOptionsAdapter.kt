/*
 * Turns a list of DriverOption entries into rows of the driver_option_item layout, filling the
 * title, description and image for each position and making the row start that option's activity
 * when tapped. The adapter keeps the list it was given, so the row count and every bound row come
 * from that same list.
 */
package nl.ixdaren.controller.driver

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class DriverOptionsAdapter(private var optionsData: MutableList<DriverOption<*>>) :
    RecyclerView.Adapter<DriverOptionsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            globalContext.layoutInflater.inflate(R.layout.driver_option_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.title).text =
            optionsData[position].title
        holder.itemView.findViewById<TextView>(R.id.description).text =
            optionsData[position].description
        holder.itemView.findViewById<ImageView>(R.id.img).loadImage(optionsData[position].drawable)
        // The listener captures the bound position and looks the option up again on click; an
        // option with no activity class leaves the tap doing nothing.
        holder.itemView.setOnClickListener {
            if (optionsData[position].activity != null) {
                globalContext.startActivity(
                    Intent(
                        globalContext,
                        optionsData[position].activity
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return optionsData.size
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
