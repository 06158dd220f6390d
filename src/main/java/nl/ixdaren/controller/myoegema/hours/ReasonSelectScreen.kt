/*
 * Shows the reason list with a toolbar and back button; a tap in ReasonSelectAdapter sets result
 * 201 with a "reason_id" extra and finishes, so a caller gets the choice only when it starts this
 * screen for a result.
 */
package nl.ixdaren.controller.myoegema.hours

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.globalContext

class ReasonSelectScreen : ApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hours_reason_select_screen)

        setupToolbar(findViewById(R.id.toolbar))
        showBackButton()

        findViewById<RecyclerView>(R.id.reason_list).layoutManager = LinearLayoutManager(globalContext)
        findViewById<RecyclerView>(R.id.reason_list).adapter = ReasonSelectAdapter()
    }
}
