package nl.alverex.wemalibrary

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Dialogs shown on the screen in front (globalContext).
 */
object DialogHelper {
    /**
     * The format the date pickers write, read back by String.toSimpleDate().
     */
    internal const val DATE_FORMAT = "dd-MM-yyyy"

    private var progressDialog: Dialog? = null
    private var progressOwner: ApplicationActivity? = null

    /**
     * Shows a spinner that cannot be cancelled. While one is showing on the screen in front,
     * another call does nothing; one left on an earlier screen is closed first.
     */
    fun showProgressDialog() {
        if (progressDialog?.isShowing == true && progressOwner === globalContext) {
            return
        }
        hideProgressDialog()
        val dialog = Dialog(globalContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(globalContext))
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.show()
        progressDialog = dialog
        progressOwner = globalContext
    }

    /**
     * Hides the spinner; does nothing when none is showing.
     */
    fun hideProgressDialog() {
        val dialog = progressDialog ?: return
        progressDialog = null
        progressOwner = null
        try {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (e: IllegalArgumentException) {
            // Its screen is already gone, and the dialog with it
        }
    }

    /**
     * A question with OK and Cancel (the system's labels, in the device language). Without a
     * negative listener Cancel only closes the dialog.
     */
    fun showAlertDialog(message: String, positive: DialogInterface.OnClickListener, negative: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(globalContext)
        builder.setMessage(message)
        builder.setPositiveButton(android.R.string.ok, positive)
        if (negative == null) {
            builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
        } else {
            builder.setNegativeButton(android.R.string.cancel, negative)
        }
        builder.create().show()
    }

    /**
     * A list to choose from; the listener gets the index of the chosen item.
     */
    fun showChoiceDialog(list: MutableList<String>, listener: (DialogInterface, Int) -> Unit) {
        val builder = AlertDialog.Builder(globalContext)
        builder.setItems(list.toTypedArray()) { dialog, which -> listener(dialog, which) }
        builder.create().show()
    }

    /**
     * A list with a search field (hint) above it that filters the items, ignoring case. The
     * listener gets the index of the chosen item in list, also while the list is filtered.
     */
    fun showChoiceDialogWithSearchBar(list: MutableList<String>, hint: String, listener: (DialogInterface, Int) -> Unit) {
        val padding = (16 * globalContext.resources.displayMetrics.density).toInt()

        val searchBar = EditText(globalContext)
        searchBar.hint = hint
        searchBar.setSingleLine()

        // Positions in list of the items shown
        val shownIndexes = list.indices.toMutableList()
        val adapter = ArrayAdapter<String>(globalContext, android.R.layout.simple_list_item_1, list.toMutableList())
        val listView = ListView(globalContext)
        listView.adapter = adapter

        val layout = LinearLayout(globalContext)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, 0)
        layout.addView(searchBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val dialog = AlertDialog.Builder(globalContext).setView(layout).create()

        searchBar.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val query = s.toString().trim()
                shownIndexes.clear()
                shownIndexes.addAll(list.indices.filter { list[it].contains(query, true) })
                adapter.clear()
                adapter.addAll(shownIndexes.map { list[it] })
                adapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        listView.setOnItemClickListener { _, _, position, _ ->
            listener(dialog, shownIndexes[position])
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * A date picker writing the chosen date into editText as "dd-MM-yyyy".
     */
    fun showDatePickerView(editText: EditText) {
        showDatePicker(editText, null, null)
    }

    /**
     * As showDatePickerView, with no date before minDate (ms since the epoch).
     */
    fun showMinDatePickerView(editText: EditText, minDate: Long) {
        showDatePicker(editText, minDate, null)
    }

    /**
     * As showDatePickerView, with no date after maxDate (ms since the epoch).
     */
    fun showMaxDatePickerView(editText: EditText, maxDate: Long) {
        showDatePicker(editText, null, maxDate)
    }

    private fun showDatePicker(editText: EditText, minDate: Long?, maxDate: Long?) {
        val format = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())

        // Starts at the date already in the field, else at today
        val current = Calendar.getInstance()
        try {
            format.parse(editText.text.toString())?.let { current.time = it }
        } catch (e: Exception) {
        }

        val picker = DatePickerDialog.newInstance({ _, year, monthOfYear, dayOfMonth ->
            val chosen = Calendar.getInstance()
            chosen.set(year, monthOfYear, dayOfMonth)
            editText.setText(format.format(chosen.time))
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH))

        if (minDate != null) {
            picker.minDate = Calendar.getInstance().apply { timeInMillis = minDate }
        }
        if (maxDate != null) {
            picker.maxDate = Calendar.getInstance().apply { timeInMillis = maxDate }
        }
        picker.show(globalContext.supportFragmentManager, "DatePickerDialog")
    }
}
