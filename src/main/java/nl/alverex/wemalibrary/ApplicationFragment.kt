package nl.alverex.wemalibrary

import androidx.fragment.app.Fragment

/**
 * Base of the fragments shown inside an ApplicationActivity.
 */
open class ApplicationFragment : Fragment()
