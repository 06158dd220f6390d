/*
 * Fragment that shows regulations and education movies in two vertical lists. On view creation it
 * shows a progress dialog. It then loads the regulations and, inside that reply, the education
 * movies. Only after both replies are in does it build the lists from DataStorage.
 */
package nl.ixdaren.controller.information

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

/**
 * Lists the regulations and the education movies.
 */
class InformationOverview : ApplicationFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.information_overview, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The calls are nested rather than made side by side. This way setupLists runs once, after
        // both data sets are stored, and never sees only one of them.
        DialogHelper.showProgressDialog()
        Api.getRegulations {
            Api.getEducationMovies {
                setupLists()
            }
        }
    }

    private fun setupLists() {
        // The reply can arrive after the view is gone.
        val root = view ?: return

        // Each RecyclerView gets its own LinearLayoutManager, since a RecyclerView lays out no
        // rows without one.
        root.findViewById<RecyclerView>(R.id.regulation_list).layoutManager = LinearLayoutManager(globalContext)
        // false: opened from the overview, so RegulationDetail shows its search bar.
        root.findViewById<RecyclerView>(R.id.regulation_list).adapter = RegulationAdapter(DataStorage.regulation, false)
        root.findViewById<RecyclerView>(R.id.education_list).layoutManager = LinearLayoutManager(globalContext)
        // EducationMovieAdapter is built without a list argument, unlike RegulationAdapter, which
        // is given DataStorage.regulation.
        root.findViewById<RecyclerView>(R.id.education_list).adapter = EducationMovieAdapter()
    }
}
