/*
 * On resume, this activity base class first checks that translations are loaded; if none are, it
 * restarts the app from its launch intent. Otherwise, when returning from the background, it
 * refreshes or closes the screen that globalContext currently holds, chosen by its exact class
 * name. Then, if a session token is stored, it fetches the pre-schedule text and shows it in a
 * blocking dialog. Pressing the dialog's button reports it as read through
 * Api.readPreScheduleDialog.
 */
package nl.ixdaren.helper

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigator
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.controller.Dashboard
import nl.ixdaren.controller.driver.planning.PlanningOverview
import nl.ixdaren.controller.driver.planning.StopOverview
import nl.ixdaren.controller.myoegema.expense.ExpenseOverview
import nl.ixdaren.controller.myoegema.payslip.PayslipOverview
import nl.ixdaren.controller.news.NewsOverview
import nl.ixdaren.model.PreScheduleResponse
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.globalContext

/**
 * Screens extend this class to get the resume checks; wasInBackground, navController and
 * globalContext come from ApplicationActivity.
 */
open class LocalApplicationActivity : ApplicationActivity() {

    override fun onResume() {
        super.onResume()

        // Empty translations mean in-memory data was lost, so the app relaunches its launch
        // activity instead of showing untranslated screens.
        if(DataStorage.translations.isEmpty()) {
            val intent = globalContext.packageManager.getLaunchIntentForPackage(globalContext.packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (wasInBackground) {
            // The flag is cleared first, so the refresh and dialog run once for each return from
            // the background.
            wasInBackground = false
            Log.e("Application", "Applicaiton was in background :)")


            // Class names are compared for equality, so a subclass of any listed screen matches no
            // branch and is left unchanged.
            if(globalContext::class.java.name == Dashboard::class.java.name) {
                // On the dashboard only the news list is refreshed; the cast assumes the current
                // navigation destination is a fragment destination.
                val destination = navController.currentDestination as FragmentNavigator.Destination
                if (destination.className == NewsOverview::class.java.name) {
                    // The news fragment is taken as the first child of the main host fragment.
                    val fragment = globalContext.supportFragmentManager.findFragmentById(R.id.main_fragment)!!
                    (fragment.childFragmentManager.fragments[0] as NewsOverview).refreshData()
                }
            } else if(globalContext::class.java.name == PlanningOverview::class.java.name) {
                (globalContext as PlanningOverview).refreshData()
            } else if(globalContext::class.java.name == PayslipOverview::class.java.name) {
                (globalContext as PayslipOverview).refreshData()
            } else if(globalContext::class.java.name == ExpenseOverview::class.java.name) {
                (globalContext as ExpenseOverview).refreshData()
            } else if(globalContext::class.java.name == StopOverview::class.java.name) {
                    (globalContext).finish()
            }

            // The fetch is skipped unless a non-empty session token is stored.
            if(SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.SESSION_TOKEN, "") != "") {
                Api.getPreScheduleText() { response ->
                    if(response.preschedule == null) {
                        // A response without a pre-schedule shows no dialog.
                        return@getPreScheduleText
                    }

                    // The read call is deferred until the user presses the dialog's button.
                    showReadDialog(response) {
                        Api.readPreScheduleDialog()
                    }
                }
            }
        }
    }

    /**
     * Builds a full-screen dialog from the pre_schedule_dialog layout, fills each label and value
     * from the response, and runs completionHandler when the button is tapped.
     */
    private fun showReadDialog(preschedule: PreScheduleResponse, completionHandler: () -> Unit)
    {
        val dialog = Dialog(globalContext, R.style.CustomAlertDialogStyle)
        dialog.setContentView(R.layout.pre_schedule_dialog)
        // The window is stretched to match the parent in both directions, making the dialog
        // full-screen.
        dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        // Labels and values
        dialog.findViewById<TextView>(R.id.license_plate_label).text = preschedule.preschedule?.license_plate?.label
        dialog.findViewById<TextView>(R.id.license_plate).text = preschedule.preschedule?.license_plate?.data
        dialog.findViewById<TextView>(R.id.time_label).text = preschedule.preschedule?.start_time?.label
        dialog.findViewById<TextView>(R.id.time).text = preschedule.preschedule?.start_time?.data
        dialog.findViewById<TextView>(R.id.first_stop_label).text = preschedule.preschedule?.first_stop?.label
        dialog.findViewById<TextView>(R.id.first_stop).text = preschedule.preschedule?.first_stop?.data
        dialog.findViewById<TextView>(R.id.overnight_label).text = preschedule.preschedule?.overnight?.label
        dialog.findViewById<TextView>(R.id.overnight).text = preschedule.preschedule?.overnight?.data
        dialog.findViewById<TextView>(R.id.fork_label).text = preschedule.preschedule?.forklift?.label
        dialog.findViewById<TextView>(R.id.fork).text = preschedule.preschedule?.forklift?.data
        dialog.findViewById<TextView>(R.id.comment_label).text = preschedule.preschedule?.comment?.label
        dialog.findViewById<TextView>(R.id.comment).text = preschedule.preschedule?.comment?.data
        // The forklift row is hidden only when its value is an empty string; a null value keeps
        // the row visible with no text.
        if(preschedule.preschedule?.forklift?.data == "") {
            dialog.findViewById<TableRow>(R.id.fork_layout).visibility = View.GONE
        }
        // The same rule applies to the comment row.
        if(preschedule.preschedule?.comment?.data == "") {
            dialog.findViewById<TableRow>(R.id.comment_layout).visibility = View.GONE
        }
        dialog.findViewById<TextView>(R.id.footer).text = preschedule.preschedule?.footer?.label
        // The title label goes into textView8.
        dialog.findViewById<TextView>(R.id.textView8).text = preschedule.preschedule?.title?.label

        // Button
        dialog.findViewById<TranslatableTextView>(R.id.send_btn).setOnClickListener {
            // The handler runs before dismissal, so the read call starts while the dialog is still
            // showing.
            completionHandler()
            dialog.dismiss()
        }

        // With cancelling off, back presses and outside taps cannot close the dialog, so the
        // button is the only way out.
        dialog.setCancelable(false)

        dialog.show()
    }
}
