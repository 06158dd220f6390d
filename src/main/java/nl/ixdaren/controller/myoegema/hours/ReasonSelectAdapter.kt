/*
 * Lists every entry of DataStorage.hourRegistrations.types with its name and tooltip. On a tap it
 * returns that entry's external_id as the "reason_id" extra and finishes the activity held by
 * globalContext.
 */
package nl.ixdaren.controller.myoegema.hours

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.globalContext

class ReasonSelectAdapter : RecyclerView.Adapter<ReasonSelectAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.hour_reason_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binding and getItemCount both index the same stored types list by position, so they stay
     * aligned only while that list is unchanged.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.title).text = DataStorage.hourRegistrations.types[position].name.string
        holder.itemView.findViewById<TextView>(R.id.desc).text = DataStorage.hourRegistrations.types[position].tooltip.string

        holder.itemView.setOnClickListener {
            Intent().apply {
                putExtra("reason_id", DataStorage.hourRegistrations.types[position].external_id.string)
            }.also {
                // The result code is 201 rather than Activity.RESULT_OK, so the caller must check
                // for 201 to read the chosen reason.
                globalContext.setResult(201, it)
                globalContext.finish()
            }
        }
    }

    override fun getItemCount(): Int {
        return DataStorage.hourRegistrations.types.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
