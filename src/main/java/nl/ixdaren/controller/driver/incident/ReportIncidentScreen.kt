/*
 * Runs the screen where a driver reports an incident. It first loads damage report options from
 * Api behind a progress dialog, then lets the user pick a licence plate, trailer and cause from
 * those options, set a date and attach photos through EasyImage. Photos build up in selectedFiles,
 * and the slider is rebuilt after each pick. Send checks the required fields and asks for
 * confirmation. It then posts an IncidentToSend with all files and, once the Api callback returns,
 * shows a dialog that offers a phone call.
 */
package nl.ixdaren.controller.driver.incident

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.glide.slider.library.slidertypes.DefaultSliderView

import java.util.Date

import kotlinx.android.synthetic.main.incident_report_screen.*

import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.helper.isNotEmpty
import nl.ixdaren.helper.showAlertDialog
import nl.ixdaren.helper.singleImagePicker
import nl.ixdaren.model.DamageReportOptions
import nl.ixdaren.model.IncidentToSend
import nl.ixdaren.model.RequestType
import nl.alverex.model.DefaultData
import nl.alverex.model.LocalFile
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.FileHelper
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.delayAnimation
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showSnackbar

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

class ReportIncidentScreen : LocalApplicationActivity() {
    var selectedType: RequestType? = null
    /**
     * Stays null until the getDamageReportOptions callback runs. Until then, the plate, trailer
     * and cause listeners do nothing because their safe-call chains end in null.
     */
    var damageOptions: DamageReportOptions? = null
    /**
     * Licence plate and cause are set only from choice dialog callbacks and are both required for
     * sending. The trailer is optional.
     */
    var selectedLicensePlate: DamageReportOptions.LicensePlate? = null
    var selectedTrailer: DamageReportOptions.Trailer? = null
    var selectedCause: DamageReportOptions.Cause? = null
    var easyImage: EasyImage = singleImagePicker
    /**
     * Each picked photo is appended and the list is never cleared here, so every photo picked
     * since the screen opened is sent.
     */
    var selectedFiles: MutableList<LocalFile> = mutableListOf<LocalFile>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.incident_report_screen)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar))
        toolbar.findViewById<ImageView>(R.id.logo).visibility = View.GONE
        toolbar.findViewById<TextView>(R.id.custom_toolbar).text =
            DataStorage.translations["incident_title_label"].toString()
        showBackButton()
        DialogHelper.showProgressDialog()
        // The progress dialog shown above is hidden only inside this callback.
        Api.getDamageReportOptions {
            damageOptions = it
            DialogHelper.hideProgressDialog()
        }
        // Keep touch events in the focused comment field so it can scroll inside the parent
        comment.setOnTouchListener { v, event ->
            if (comment.hasFocus()) {
                // While the field has focus, the parent is told not to steal the gesture, so the
                // comment text scrolls instead of the surrounding layout.
                v.parent.requestDisallowInterceptTouchEvent(true)
                // Masking with ACTION_MASK removes the pointer index bits, so multi-touch variants
                // compare equal to the plain action.
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        return@setOnTouchListener true
                    }
                }
            }
            // Returning false lets the text field still handle the touch itself, such as cursor
            // placement and its own scrolling.
            false
        }
        textupdater.visibility = View.GONE
        setupScreen()

    }
    private fun setupScreen(){
        date.setOnClickListener {
            // The date picker is capped at the current time, so a future incident date cannot be
            // chosen.
            DialogHelper.showMaxDatePickerView(date,Date().time)
        }
        image_btn.setOnClickListener {
            pickImage()
        }
        license_plate.setOnClickListener {
            // The display list is built in the same order as vehicle, because the chosen index i
            // is used directly to look up vehicle[i].
            damageOptions?.vehicle?.map {
                it.licence_plate.string
            }?.toMutableList()?.let { list ->
                DialogHelper.showChoiceDialogWithSearchBar(
                    list,
                    DataStorage.translations["regulation_search_bar_label"].toString(),{_, i ->
                        selectedLicensePlate = damageOptions?.vehicle!![i]
                        // Shows the chosen plate in the field. The field text is only for display,
                        // and sending reads selectedLicensePlate instead.
                        license_plate.setText(selectedLicensePlate?.licence_plate?.string)
                    }
                )
            }
        }
        trailer.setOnClickListener {
            // Trailers are listed by external_id, and the index maps back into trailer in the same
            // way as for plates.
            damageOptions?.trailer?.map {
                it.external_id.string
            }?.toMutableList()?.let { list ->
                DialogHelper.showChoiceDialogWithSearchBar(
                    list,
                    DataStorage.translations["regulation_search_bar_label"].toString(),{_, i ->
                        selectedTrailer = damageOptions?.trailer!![i]
                        trailer.setText(selectedTrailer?.external_id?.string)
                    }
                )
            }
        }
        cause.setOnClickListener {
            damageOptions?.cause?.map {

                // Causes are listed by name, but both the cause's external_id and its name are
                // sent.
                it.name.string
            }?.toMutableList()?.let { list ->
                DialogHelper.showChoiceDialog(list,
                    { _, i ->
                        selectedCause = damageOptions?.cause!![i]
                        cause.setText(selectedCause?.name?.string)
                    })
            }
        }
        send_btn.setOnClickListener {
            // All five must hold: date and comment not empty, at least one photo, a cause and a
            // licence plate. Location and trailer may be left empty.
            if(date.isNotEmpty() && comment.isNotEmpty() && selectedFiles.isNotEmpty() && selectedCause != null && selectedLicensePlate != null){
                showAlertDialog(DataStorage.translations["incident_dialog_label"].toString(), { _, _ ->
                    DialogHelper.showProgressDialog()
                    // Each value is wrapped in DefaultData with an empty first argument. The
                    // argument order must match the IncidentToSend constructor. With no trailer
                    // picked, an empty string is sent.
                    val incident = IncidentToSend(
                        DefaultData("", date.text.toString()),
                        DefaultData("", location.text.toString()),
                        DefaultData("", comment.text.toString()),
                        DefaultData("", selectedLicensePlate!!.licence_plate.string),
                        DefaultData("", selectedLicensePlate!!.bc_number.string),
                        DefaultData("", if (selectedTrailer != null) selectedTrailer!!.external_id.string else ""),
                        DefaultData("", selectedCause!!.external_id.string),
                        DefaultData("", selectedCause!!.name.string)
                    )
                    // The call dialog opens only from this completion callback, after the send
                    // request has returned.
                    Api.sendIncident(incident, selectedFiles) {
                        showCallDialog()
                    }
                }, null)
            } else {
                showSnackbar(DataStorage.translations["fill_in_snackbar_label"].toString(), INFO)
            }
        }
    }
    fun showCallDialog(){
        val builder = AlertDialog.Builder(globalContext)
        builder.setMessage(DataStorage.translations["incident_phone_dialog_label"].toString())
        // The dialog cannot be dismissed by back or an outside tap, so its single call button is
        // the only way to close it.
        builder.setCancelable(false)
        builder.setPositiveButton(
            DataStorage.translations["incident_phone_dialog_call_btn"].toString(),
            DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                checkPersmissions(
                    listOf(Manifest.permission.CALL_PHONE)
                ) { hasPermission ->
                    if (hasPermission) {
                        // The call starts only if CALL_PHONE was granted. If it is refused, the
                        // dialog is already closed and nothing else happens.
                        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:")))
                    }
                }
            })
        val alertDialog = builder.create()
        alertDialog.show()
    }
    private fun pickImage() {
        DialogHelper.showChoiceDialog(
            mutableListOf(
                DataStorage.translations["make_picture"].toString(),
                DataStorage.translations["select_picture"].toString()
            ),
            { _, i ->
                checkPersmissions(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA)) { hasPermission ->
                    if (hasPermission) {
                        // Index 0 is the make_picture entry, which opens the camera. Index 1 is
                        // select_picture, which opens the gallery, matching the list order above.
                        if (i == 0) {
                            easyImage.openCameraForImage(this)
                        } else {
                            easyImage.openGallery(this)
                        }
                    }
                }
            })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyImage checks whether the result belongs to its own request. The callback below runs
        // only when media was actually picked.
        easyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            this,
            object : DefaultCallback() {
                override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                    if (imageFiles.isNotEmpty()) {
                        delayAnimation(parent_view)
                        // Only the first file of the returned array is kept. It is stored as its
                        // path plus the byte array read from that path.
                        selectedFiles.add(LocalFile(imageFiles.first().file.path,FileHelper.getByteArrayFromBitmap(imageFiles.first().file.path)))
                        // The slider is cleared and refilled from the whole list to avoid
                        // duplicates. On the third pick, for example, all views are removed and
                        // three are added.
                        img_slider.removeAllSliders()
                        img_slider.visibility = View.VISIBLE
                        for (image in selectedFiles) {
                            val sliderView =
                                DefaultSliderView(globalContext).image(image.fileName)
                            img_slider.addSlider(sliderView)
                        }
                    }
                }
            })
    }

}
