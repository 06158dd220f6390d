/*
 * Shows one section per entry of DataStorage.newsLetters, labelled with its year, each holding a
 * nested vertical list of that year's files rendered by NewsLetterAdapter. The sections read the
 * shared list directly, so it must be loaded before the adapter is attached.
 */
package nl.ixdaren.controller.news

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.globalContext

class NewsLetterSectionAdapter: RecyclerView.Adapter<NewsLetterSectionAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.news_letter_overview_section_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = DataStorage.newsLetters.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.year).text = DataStorage.newsLetters[position].year.string
        // Each bind sets a new layout manager and adapter for the nested list, so a recycled
        // section shows its own year's files.
        holder.itemView.findViewById<RecyclerView>(R.id.detailed_list).layoutManager = LinearLayoutManager(globalContext)
        holder.itemView.findViewById<RecyclerView>(R.id.detailed_list).adapter = NewsLetterAdapter(DataStorage.newsLetters[position].newsletter)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
