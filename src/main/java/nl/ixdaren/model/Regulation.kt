/*
 * Mutable regulation model whose content fields are DefaultData wrappers and which forms a tree
 * through nodes, while parent is a plain String.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Regulation {
    var _id: String = ""

    var title: DefaultData = DefaultData()

    var dynamic_content: DefaultData = DefaultData()

    var tags: DefaultData = DefaultData()

    var attachments: DefaultData = DefaultData()

    var overview_image: DefaultData = DefaultData()

    var publish_datetime: DefaultData = DefaultData()

    var description: DefaultData = DefaultData()

    var video: DefaultData = DefaultData()

    var parent: String = ""

    /**
     * Children nest recursively; an empty list marks a leaf.
     */
    var nodes: List<Regulation> = listOf()
}
