// Stand-in written for this project from its callers (helper/Extension.kt, ReportIncidentScreen,
// AddDocumentScreen), replacing the EasyImage library (pl.aprilapps.easyphotopicker), which no
// registry serves.
package pl.aprilapps.easyphotopicker

/** Which sources a chooser offers; the app always asks for camera and gallery. */
enum class ChooserType {
    CAMERA_AND_GALLERY
}
