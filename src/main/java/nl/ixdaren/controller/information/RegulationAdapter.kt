/*
 * Lists regulations by title in alternating grey and white rows and opens RegulationDetail for a
 * tapped row. The detail screen receives the regulation as a Gson JSON string together with the
 * comesFromDetail flag given to this adapter.
 */
package nl.ixdaren.controller.information

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import nl.ixdaren.R
import nl.ixdaren.model.Regulation
import nl.alverex.wemalibrary.globalContext

class RegulationAdapter(private val regulation: List<Regulation>, var comesFromDetail : Boolean) : RecyclerView.Adapter<RegulationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(globalContext).inflate(R.layout.regulation_item, parent, false))

    override fun getItemCount() = regulation.size

    override fun onBindViewHolder(holder: RegulationAdapter.ViewHolder, position: Int) {
        // Even positions get #eeeeee and odd ones #ffffff, so positions 0, 1, 2 show grey, white,
        // grey; both branches set a color because rows are reused.
        if (position % 2 == 0) holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"))
        else holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))

        holder.title.text = regulation[position].title.string
        // The listener captures the position bound here, not the holder's position at tap time.
        holder.itemView.setOnClickListener { globalContext.startActivity(Intent(globalContext, RegulationDetail::class.java).putExtra("regulation", Gson().toJson(regulation[position])).putExtra("comesFromDetail", comesFromDetail)) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) { var title: TextView = itemView.findViewById(R.id.regulation_title) }

}
