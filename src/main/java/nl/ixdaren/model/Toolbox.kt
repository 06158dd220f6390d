/*
 * Mutable toolbox model that nests recursively through nodes; content fields use DefaultData,
 * while toolbox_questions uses LocalDefaultData and answered starts false.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Toolbox {
    var answered: Boolean = false
    var _id: String = ""

    var title: DefaultData = DefaultData()

    var description: DefaultData = DefaultData()

    var video: DefaultData = DefaultData()

    var attachment: DefaultData = DefaultData()

    var overview_image: DefaultData = DefaultData()

    var attachment_btn_override: DefaultData = DefaultData()

    var toolbox_questions: LocalDefaultData = LocalDefaultData()

    var nodes: List<Toolbox> = listOf()
}
