/*
 * Runs a screen where the user picks a document type, fills in dates, a number, a category and
 * front and back photos, and uploads them. onCreate fetches the document types and then calls
 * setupScreen, whose type picker calls setupDetailedScreen to reset the inputs, show the sections
 * the type or category flags ask for, and wire the image, category and send buttons. Photos flow
 * from pickImage through EasyImage into onActivityResult, which fills the front or back slot
 * chosen by imageType. On send, checkAndSetupModel treats each visible section as required, and on
 * success Api.sendDocument uploads the document and the screen closes.
 */
package nl.ixdaren.controller.myoegema.document

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import java.util.Arrays
import kotlinx.android.synthetic.main.document_add_screen.*
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.helper.isNotEmpty
import nl.ixdaren.helper.singleImagePicker
import nl.ixdaren.model.Category
import nl.ixdaren.model.DocumentToSend
import nl.ixdaren.model.DocumentType
import nl.alverex.api.Router
import nl.alverex.model.LocalFile
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.FileHelper
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.delayAnimation
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.showSnackbar
import nl.alverex.wemalibrary.toSimpleDate
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

class AddDocumentScreen : LocalApplicationActivity() {


    /**
     * Set in onActivityResult and cleared by setupDetailedScreen on each type change; passed to
     * Api.sendDocument alongside the model.
     */
    var selectedFrontImage: LocalFile? = null
    var selectedBackImage: LocalFile? = null
    /**
     * Only set when the chosen type has categories; stays null otherwise.
     */
    var selectedCategory: Category? = null
    /**
     * Start date in milliseconds, parsed from the start field each time the end field is tapped
     * and used as the end picker's minimum.
     */
    var chosenStartDate: Long = 0
    val FRONT = 0
    val BACK = 1

    /**
     * Written by the image buttons just before pickImage and read later in onMediaFilesPicked, so
     * it decides which slot the returned photo fills; the default 0 means FRONT.
     */
    var imageType: Int = 0

    /**
     * Null until the user picks a type; setupDetailedScreen and the send check only run after that
     * choice.
     */
    var selectedDocumentType: DocumentType? = null

    var easyImage: EasyImage = singleImagePicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_add_screen)

        setupToolbar(toolbar as Toolbar)

        setTitle("")

        // Example button and hint image stay hidden until a type with hint image data is chosen.
        example.visibility = View.GONE
        hint_image.visibility = View.GONE

        showBackButton()

        // setupScreen runs only in the fetch callback, so the type picker is wired after the
        // document types have come back.
        DialogHelper.showProgressDialog()
        Api.getDocumentTypes {
            DialogHelper.hideProgressDialog()
            setupScreen()
        }

        example_button.setOnClickListener {
            DialogHelper.showProgressDialog()
            hint_image.visibility = View.VISIBLE
            // The URL is built from DataStorage.alias, which the type picker sets to the chosen
            // type's hint image value; the progress dialog closes in the load callback.
            hint_image.loadImage(Router.getInfoLink("Employee", "requestFile", DataStorage.alias),
                    { DialogHelper.hideProgressDialog() }
            )
        }
    }

    private fun setupScreen() {
        start_date.setOnClickListener {
            DialogHelper.showDatePickerView(start_date)
        }
        end_date.setOnClickListener {
            if (start_date.text.isNotEmpty()) {
                // With a start date entered, the end picker cannot go before it; with none, the
                // end picker has no minimum.
                chosenStartDate = start_date.text.toString().toSimpleDate().time
                DialogHelper.showMinDatePickerView(end_date, chosenStartDate)
            } else {
                DialogHelper.showDatePickerView(end_date)
            }
        }
        document_type.setOnClickListener {
            // Labels keep the order of DataStorage.documentTypes, so the chosen index maps
            // straight back to a type.
            val labels = DataStorage.documentTypes.map { it.name.string }.toMutableList()
            DialogHelper.showChoiceDialog(labels, { _, which ->
                selectedDocumentType = DataStorage.documentTypes[which]
                DataStorage.alias = selectedDocumentType!!.hint_image.string
                document_type.setText(selectedDocumentType!!.name.string)
                // Runs on every type change, which clears the entered fields, the chosen category and
                // images, and registers new listeners bound to this type's categories.
                setupDetailedScreen()
                // The example button shows only when the type carries hint image data.
                if (selectedDocumentType!!.hint_image.data != null) {
                    example.visibility = View.VISIBLE
                } else {
                    example.visibility = View.GONE
                }
            })
        }
    }


    private fun setupDetailedScreen() {
        parent_view.delayAnimation()
        // Decoded from the type's category field; an empty list means the type's own flags decide
        // which sections show.
        val categories = selectedDocumentType!!.category.getData(Array<Category>::class.java).toList()
        start_date.setText("")
        end_date.setText("")
        second_end_date.setText("")
        // Both image buttons go back to their default label until a new photo is picked.
        btn_title.setText("${DataStorage.translations["document_image_btn"]}")
        image_back_btntext.setText("${DataStorage.translations["document_image_btn"]}")
        document_number.setText("")
        document_category.setText("")
        selectedCategory = null
        selectedFrontImage = null
        selectedBackImage = null

        image_layout.visibility = View.VISIBLE
        // End date visibility follows the type even when it has categories.
        end_date_layout.visibility = if (selectedDocumentType!!.requires_end_date.boolean) View.VISIBLE else View.GONE

        // For example, a type with no categories and requires_double_picture true shows the back
        // image section, and checkAndSetupModel then refuses to send without a back photo.
        if (categories.isNotEmpty()) {
            category_layout.visibility = View.VISIBLE
            document_no_layout.visibility = View.GONE
            image_back_layout.visibility = View.GONE
            second_end_date_layout.visibility = View.GONE
        } else {
            document_no_layout.visibility = if (selectedDocumentType!!.requires_document_id.boolean) View.VISIBLE else View.GONE
            image_back_layout.visibility = if (selectedDocumentType!!.requires_double_picture.boolean) View.VISIBLE else View.GONE
            second_end_date_layout.visibility = if (selectedDocumentType!!.requires_code95_end_date.boolean) View.VISIBLE else View.GONE
            category_layout.visibility = View.GONE

        }

        // These listeners are set again on every type change; setOnClickListener replaces the old
        // one, so each view keeps a single listener.
        second_end_date.setOnClickListener {
            DialogHelper.showDatePickerView(second_end_date)
        }

        image_btn.setOnClickListener {
            imageType = FRONT
            pickImage()
        }

        image_back_btn.setOnClickListener {
            imageType = BACK
            pickImage()
        }

        document_category.setOnClickListener {
            // Labels follow the order of categories, so which indexes the same list.
            val labels = categories.map { it.name }.toMutableList()
            DialogHelper.showChoiceDialog(labels, { _, which ->
                selectedCategory = categories[which]
                document_category.setText(selectedCategory?.name)

                parent_view.delayAnimation()
                // Once a category is chosen, its flags replace the hidden state set for
                // categorised types.
                document_no_layout.visibility = if (selectedCategory!!.requires_document_id) View.VISIBLE else View.GONE
                image_back_layout.visibility = if (selectedCategory!!.requires_double_picture) View.VISIBLE else View.GONE
                second_end_date_layout.visibility = if (selectedCategory!!.requires_code95_end_date) View.VISIBLE else View.GONE

            })
        }

        send_btn.setOnClickListener {
            // A null result means a snackbar was already shown and nothing is sent.
            val send = checkAndSetupModel()
            if (send != null) {
                DialogHelper.showProgressDialog()
                Api.sendDocument(send, selectedFrontImage, selectedBackImage) {
                    DialogHelper.hideProgressDialog()
                    // The screen closes only inside the upload callback.
                    finish()
                }
            }
        }

    }


    /**
     * Checks the fields in a fixed order and stops at the first missing one with a snackbar,
     * returning null. Which fields are required follows from layout visibility, so it mirrors the
     * choices made in setupDetailedScreen and the category picker.
     */
    private fun checkAndSetupModel(): DocumentToSend? {
        val send = DocumentToSend()
        if (document_type.isNotEmpty()) {
            // The type's external id is sent, not its display name.
            send.document_type = selectedDocumentType?.external_id?.string!!
            if (start_date.isNotEmpty()) {
                send.start_date = start_date.text.toString()
                if (end_date_layout.isVisible) {
                    if (end_date.isNotEmpty()) {
                        send.end_date = end_date.text.toString()
                    } else {
                        showSnackbar("${DataStorage.translations["fill_in_snackbar_label"]}", INFO)
                        return null
                    }
                }
                if (category_layout.isVisible) {
                    if (selectedCategory != null) {
                        send.category_id = selectedCategory!!.id.toString()
                    } else {
                        showSnackbar("${DataStorage.translations["fill_in_snackbar_label"]}", INFO)
                        return null
                    }
                }
                // Code 95 categories require the second end date when it is shown
                if (document_category.text.toString().contains("Code 95")) {
                    if (second_end_date_layout.isVisible) {
                        if (second_end_date.isNotEmpty()) {
                            send.end_date_code95 = second_end_date.text.toString()
                        } else {
                            showSnackbar("${DataStorage.translations["fill_in_snackbar_label"]}", INFO)
                            return null
                        }
                    }
                } else {
                    if (second_end_date.isNotEmpty()) {
                        send.end_date_code95 = second_end_date.text.toString()
                    } else {
                        send.end_date_code95 = ""
                    }
                }
                if (document_no_layout.isVisible) {
                    if (document_number.isNotEmpty()) {
                        send.document_id = document_number.text.toString()
                    } else {
                        showSnackbar("${DataStorage.translations["fill_in_snackbar_label"]}", INFO)
                        return null
                    }
                }
                // setupDetailedScreen always makes image_layout visible, so once a type is chosen
                // a front photo is always required.
                if (image_layout.isVisible) {
                    if (selectedFrontImage == null) {
                        showSnackbar("${DataStorage.translations["document_front_image_snackbar_label"]}", INFO)
                        return null
                    }
                }
                if (image_back_layout.isVisible) {
                    if (selectedBackImage == null) {
                        showSnackbar("${DataStorage.translations["document_back_image_snackbar_label"]}", INFO)
                        return null
                    }
                }
            } else {
                showSnackbar("${DataStorage.translations["fill_in_snackbar_label"]}", INFO)
                return null
            }
        } else {
            showSnackbar("${DataStorage.translations["fill_in_snackbar_label"]}", INFO)
            return null
        }
        return send
    }

    private fun pickImage() {
        // All three permissions are asked for together; the source dialog appears only if they are
        // granted, and on refusal nothing happens.
        val permissions = Arrays.asList(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        globalContext.checkPersmissions(permissions, { isGranted ->
            if (isGranted) {
                val options = mutableListOf("${DataStorage.translations["make_picture"]}", "${DataStorage.translations["select_picture"]}")
                // Index 0 is the camera and 1 the gallery, in the order of options.
                DialogHelper.showChoiceDialog(options, { _, which ->
                    if (which == 0) {
                        easyImage.openCameraForImage(this)
                    } else {
                        easyImage.openGallery(this)
                    }
                })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // EasyImage reads the camera or gallery result and reports the picked files through the
        // callback.
        easyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {

            override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                // Only the first file is used. It is stored as its path plus the bytes from
                // FileHelper.getByteArrayFromBitmap, and the matching button label changes to show
                // a photo was taken.
                if (imageFiles.isNotEmpty()) {
                    if (imageType == FRONT) {
                        btn_title.setText("${DataStorage.translations["document_change_image_label"]}")
                        selectedFrontImage = LocalFile(imageFiles[0].file.path, FileHelper.getByteArrayFromBitmap(imageFiles[0].file.path))
                    } else {
                        image_back_btntext.setText("${DataStorage.translations["document_change_image_label"]}")
                        selectedBackImage = LocalFile(imageFiles[0].file.path, FileHelper.getByteArrayFromBitmap(imageFiles[0].file.path))

                    }
                }
            }
        })
    }
}
