// Stand-in written for this project from its callers (helper/Extension.kt, ReportIncidentScreen,
// AddDocumentScreen), replacing the EasyImage library (pl.aprilapps.easyphotopicker), which no
// registry serves.
package pl.aprilapps.easyphotopicker

/** Receives the outcome of [EasyImage.handleActivityResult]; override what you need. */
abstract class DefaultCallback {
    open fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {}

    open fun onImagePickerError(error: Throwable, source: MediaSource) {}

    open fun onCanceled(source: MediaSource) {}
}
