/*
 * Binds Option entries to option_item rows. An entry with drawable 0 becomes a centred grey label
 * with no click handler. Any other entry shows its icon, arrow and divider, and on tap starts its
 * activity. If requiredPincode is set, the tap starts PinScreen instead, with the target class
 * name as an extra. Tapping an entry whose activity is null does nothing.
 */
package nl.ixdaren.controller.myoegema

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.controller.PinScreen
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

/**
 * The list is kept as given and never modified here, so getItemCount and every bind read the
 * caller's list directly.
 */
class OptionsAdapter(private var optionsData: List<Option<*>>) : RecyclerView.Adapter<OptionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = globalContext.layoutInflater.inflate(R.layout.option_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.title.text = optionsData[position].title

        // drawable 0 marks a text-only row. The icon is GONE, so it takes no space. The arrow and
        // divider are INVISIBLE, so they keep their space. A recycled row gets its listener, look
        // and views back as the row it now shows.
        if (optionsData[position].drawable == 0) {

            // Clears any listener a recycled view kept from an earlier, clickable entry, so
            // tapping the text-only row starts nothing.
            holder.itemView.setOnClickListener(null)

            holder.title.gravity = Gravity.CENTER

            holder.title.setTextColor(Color.parseColor("#b2b2b2"))

            holder.img.visibility = View.GONE

            holder.itemView.findViewById<ImageView>(R.id.arrow).visibility = View.INVISIBLE

            holder.itemView.findViewById<View>(R.id.divider).visibility = View.INVISIBLE


        } else {

            // Each property changed by the text-only branch is set back here, because a recycled
            // view may arrive from a text-only row.
            holder.title.gravity = Gravity.START
            holder.title.setTextColor(ContextCompat.getColor(globalContext, R.color.text_dark))
            holder.img.visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE

            loadImage(holder.img, optionsData[position].drawable)

            holder.itemView.setOnClickListener {

                if (optionsData[position].activity != null) {

                    if (optionsData[position].requiredPincode) {

                        // PinScreen gets the fully qualified class name as a string, for example
                        // nl.ixdaren.controller.myoegema.payslip.PayslipOverview for the payslip
                        // entry.
                        globalContext.startActivity(Intent(globalContext, PinScreen::class.java).putExtra("activity",optionsData[position].activity?.name))
                    }
                    else {

                        // Without the PIN flag, the target activity is started directly from
                        // globalContext with no extras.
                        globalContext.startActivity(Intent(globalContext, optionsData[position].activity))
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {

        return optionsData.size
    }


    /**
     * title and image are found once when the holder is created and reused on every bind, while
     * the arrow and divider are looked up again on each bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView = itemView.findViewById(R.id.title_)

        var img: ImageView = itemView.findViewById(R.id.image)
    }
}
