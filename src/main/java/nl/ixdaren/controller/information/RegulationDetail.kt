/*
 * Shows one regulation that arrives as a JSON string in the intent. It lists the regulation's
 * dynamic content, its child regulations and an attachments button, plus a search bar unless the
 * screen was opened from another detail screen. The child list adapter is bound to filteredResult,
 * which the search watcher empties and refills in place on every keystroke. For that reason
 * onCreate must fill nodes and filteredResult before setupRegulationDetail creates the adapter.
 */
package nl.ixdaren.controller.information

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import kotlinx.android.synthetic.main.regulation_detail.*
import nl.ixdaren.R
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.model.Regulation
import nl.alverex.api.Router
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.DynamicContentAdapter
import nl.alverex.wemalibrary.delayAnimation
import nl.alverex.wemalibrary.globalContext

class RegulationDetail : LocalApplicationActivity() {
    lateinit var regulation : Regulation
    lateinit var nodes : List<Regulation>
    /**
     * Backing list handed to RegulationAdapter; after setup it is only cleared and refilled, never
     * reassigned, because the adapter keeps this same instance.
     */
    var filteredResult : MutableList<Regulation> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.regulation_detail)
        setupToolbar(toolbar as Toolbar)
        toolbar.findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()
        val jsonData = intent.getStringExtra("regulation")
        // The "regulation" extra holds the whole Regulation serialized as JSON, so its children
        // and attachments come along with it.
        regulation = Gson().fromJson(jsonData, Regulation::class.java)
        nodes = regulation.nodes
        filteredResult = nodes.toMutableList()
        // Sub-level screens opened from a detail screen hide the search bar, so only the top level
        // can search.
        val isSubItems = intent.getBooleanExtra("comesFromDetail", false)
        if(isSubItems){
            search_bar_layout.visibility = View.GONE
        }else{
            setupSearchBar()
        }
        toolbar.findViewById<TextView>(R.id.custom_toolbar).text = regulation.title.string
        setupRegulationDetail()
    }

    fun setupRegulationDetail(){
        // An empty content list hides the section, but the adapter is still attached below.
        if(regulation.dynamic_content.content.isEmpty()){
            regulation_content.visibility = View.GONE
        }
        regulation_content.layoutManager = LinearLayoutManager(this)
        regulation_content.adapter = DynamicContentAdapter(regulation.dynamic_content.content)

        regulation_list.layoutManager = LinearLayoutManager(this)
        regulation_list.adapter = RegulationAdapter(filteredResult, true)

        // The attachments button stays hidden unless there is at least one attachment.
        if(!regulation.attachments.stringarray.isEmpty()){
            file_btn.visibility = View.VISIBLE
            file_btn.setOnClickListener {
                // The chosen position indexes straight into attachments.stringarray, the same list
                // shown as choices.
                DialogHelper.showChoiceDialog(regulation.attachments.stringarray.toMutableList(), {dialog , position ->
                    val builder = CustomTabsIntent.Builder()
                    builder.setToolbarColor(ContextCompat.getColor(globalContext, R.color.colorPrimary))
                    val customTabsIntent = builder.build()
                     // The check matches ".pdf" anywhere in the name, so "a.pdf?x" also counts;
                     // PDFs open through an embedded document viewer with the media URL as a
                     // parameter, and other files open their media URL directly.
                     if(regulation.attachments.stringarray[position].contains(".pdf")){
                         customTabsIntent.launchUrl(globalContext, Uri.parse("https://docs.google.com/gview?embedded=true&url=${Router.getMediaUrl(regulation.attachments.stringarray[position])}"))
                     }else{
                         customTabsIntent.launchUrl(globalContext, Uri.parse( Router.getMediaUrl(regulation.attachments.stringarray[position])))
                     }
                })
            }
        }
    }

    //SearchBar
    private fun setupSearchBar() {
        val searchKeywordTextWatcher = object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing first rebuilds the result from scratch on each keystroke instead of
                // narrowing the previous result.
                filteredResult.clear()
                // A non-blank query hides the content and the attachments button so only matches
                // show, and matching ignores case.
                if (!s.isNullOrBlank()) {
                    delayAnimation(parent_view)
                    regulation_content.visibility = View.GONE
                    file_btn.visibility = View.GONE
                    // Only three levels are searched: children, grandchildren and
                    // great-grandchildren. A parent and its child can both be added, e.g. "fire"
                    // matching "Fire safety" and its child "Fire exits" gives two rows.
                    nodes.forEach {
                        if (it.title.string.toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredResult.add(it)
                        }
                        it.nodes.forEach {
                            if (it.title.string.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredResult.add(it)
                            }
                            it.nodes.forEach {
                                if (it.title.string.toLowerCase().contains(s.toString().toLowerCase())) {
                                    filteredResult.add(it)
                                }
                            }
                        }
                    }
                } else {
                    // A blank query restores the full child list and the content, and brings back
                    // the attachments button only when attachments exist.
                    delayAnimation(parent_view)
                    regulation_content.visibility = View.VISIBLE
                    if(!regulation.attachments.stringarray.isEmpty()){
                        file_btn.visibility = View.VISIBLE
                    }
                    filteredResult.addAll(nodes)
                }
                // The whole set is refreshed because the list was mutated in place rather than
                // replaced.
                regulation_list.adapter?.notifyDataSetChanged()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        }
        search_bar.addTextChangedListener(searchKeywordTextWatcher)

    }

}
