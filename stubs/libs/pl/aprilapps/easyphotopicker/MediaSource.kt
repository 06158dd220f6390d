// Stand-in written for this project from its callers (helper/Extension.kt, ReportIncidentScreen,
// AddDocumentScreen), replacing the EasyImage library (pl.aprilapps.easyphotopicker), which no
// registry serves.
package pl.aprilapps.easyphotopicker

/** Where a picked image came from. */
enum class MediaSource {
    GALLERY,
    CAMERA_IMAGE
}
