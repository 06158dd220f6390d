/*
 * Provides app-wide helpers built on the shared globalContext: a yes/no dialog, image pickers,
 * TextView validators that flag errors, a duration formatter, a time picker that writes "HH:mm"
 * into a field, and a live character counter. User-facing texts come from DataStorage.translations
 * by key. The validators return false and set the field's error text on failure, and leave the
 * field alone on success. Several mutable top-level values (navController, lastClickTime,
 * wasInBackground and key strings) hold state shared across the app.
 */
package nl.ixdaren.helper

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.navigation.NavController

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import nl.alverex.wemalibrary.globalContext

import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * The dialog is built on globalContext and can be dismissed by tapping outside it. When
 * onCancelClickListener is null, the negative button just cancels the dialog.
 */
fun showAlertDialog(title: String, onClickListener: DialogInterface.OnClickListener, onCancelClickListener: DialogInterface.OnClickListener?){
    val builder = AlertDialog.Builder(globalContext)
    builder.setMessage(title)
    builder.setCancelable(true)
    builder.setPositiveButton(DataStorage.translations["yes_label"].toString(), onClickListener)
    if(onCancelClickListener == null){
        builder.setNegativeButton(DataStorage.translations["no_label"].toString())
        { dialog, _ -> dialog.cancel() }
    }else{
        builder.setNegativeButton(DataStorage.translations["no_label"].toString(), onCancelClickListener)
    }


    val alert = builder.create()
    alert.show()
}

fun developmentVersion() : Boolean = "live" == "development"

/**
 * Builds a new picker on every call that takes camera or gallery images, allows several picks, and
 * does not copy results into the public gallery.
 */
fun getMultipleImagePicker() : EasyImage{
    return EasyImage.Builder(globalContext)
            .setCopyImagesToPublicGalleryFolder(false)
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .allowMultiple(true)
            .build()
}

/**
 * Same setup as getMultipleImagePicker but limited to one image. The getter builds a fresh
 * instance on every read.
 */
val singleImagePicker : EasyImage get() {
    return EasyImage.Builder(globalContext)
            .setCopyImagesToPublicGalleryFolder(false)
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .allowMultiple(false)
            .build()
}

fun TextView.isValidEmail() : Boolean {
    return when {
        // The blank check rejects empty or whitespace-only text even if the pattern would accept
        // it.
        android.util.Patterns.EMAIL_ADDRESS.matcher(text.toString()).matches() && !text.toString().isBlank() -> {
            true
        }
        else -> {
            error = DataStorage.translations["email_incorrect_label"].toString()
            false
        }
    }
}

fun TextView.isValidPhone() : Boolean {
    return when {
        android.util.Patterns.PHONE.matcher(text.toString()).matches() && !text.toString().isBlank() -> {
            true
        }
        else -> {
            error = DataStorage.translations["phone_incorrect_label"].toString()
            false
        }
    }
}

fun TextView.isNotEmpty() : Boolean {
    return when {
        !text.toString().isBlank() -> {
            true
        }
        else -> {
            error = DataStorage.translations["required_field_label"].toString()
            false
        }
    }
}

/**
 * Must be assigned before first use, or reading it throws UninitializedPropertyAccessException.
 */
lateinit var navController: NavController

// Returns the absolute time between start and end, minus the pause, as "h:mm"
fun compareTimes(start: Date, end: Date, pause: Date?) : String {
    var diff: Long = Math.abs(end.time - start.time)

    if(pause != null)
    // The pause is a time of day on 1 January 1970 in the default zone: its offset is added back.
    diff = diff - (pause.time + TimeZone.getDefault().getOffset(pause.time))

    // Integer division truncates, and minutes keep only the remainder below an hour. Example:
    // 09:00 to 17:30 with a 00:30 pause gives 30600000 - 1800000 = 28800000 ms, which yields
    // "8:00".
    val hours = diff / (60 * 60 * 1000)
    val minutes = (diff / 60000) % 60

    return "$hours:${String.format("%02d", minutes)}";
}

fun showTimeIntervalPickerView(textView: EditText, intervalMinutes: Int) {
    val currentTime = Calendar.getInstance()
    val realTime = currentTime.getTimeInMillis()
    if(textView.text.isNotEmpty()) {
        // Only hour and minute are read afterwards, so the 1970 date set by the parse does not
        // matter. Text not matching "HH:mm" makes parse throw a ParseException.
        currentTime.time = SimpleDateFormat("HH:mm").parse(textView.text.toString())
    }

    // The listener writes the chosen time back zero-padded, e.g. 7 and 5 become "07:05". The
    // dialog opens on the field's time, or on the current time if the field is empty.
    val tpd = TimePickerDialog.newInstance(TimePickerDialog.OnTimeSetListener { _: TimePickerDialog?, hourOfDay: Int, minute: Int, _: Int ->
        textView.setText("%02d:%02d".format(hourOfDay, minute))
    }, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), true)

    // Hours step by 1, minutes by intervalMinutes, and seconds by 60, so only whole minutes on
    // that grid can be picked.
    tpd.setTimeInterval(1, intervalMinutes, 60)
    tpd.show(globalContext.supportFragmentManager, null)
}

var lastClickTime: Long = 0
fun noSpamClicks() {
    val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }
}

fun addLiveTextUpdater(textfield: EditText, updatefield: TextView, title: String){
    // The count shows characters left out of 200. For example, 45 typed characters show "title
    // (155/200)", and the number goes negative past 200 because the field's length is not limited
    // here.
    updatefield.text = "$title (${200 - textfield.text.length}/200)"

    textfield.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updatefield.text = "$title (${200 - s.length}/200)"
        }
        override fun afterTextChanged(s: Editable?) { }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    })
}

var wasInBackground : Boolean = false

var LOGGED_USER : String = "logged_user"
var EMAIL_VERIFIED : String = "EMAIL_VERIFIED"
