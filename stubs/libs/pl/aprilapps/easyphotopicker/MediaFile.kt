// Stand-in written for this project from its callers (helper/Extension.kt, ReportIncidentScreen,
// AddDocumentScreen), replacing the EasyImage library (pl.aprilapps.easyphotopicker), which no
// registry serves.
package pl.aprilapps.easyphotopicker

import android.net.Uri

import java.io.File

/** A picked image: where it came from ([uri]) and the readable local copy ([file]). */
class MediaFile(val uri: Uri, val file: File)
