/*
 * Mutable request type model whose id, name and comment-required flag are each DefaultData
 * wrappers.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class RequestType {
    var external_id: DefaultData = DefaultData()

    var name: DefaultData = DefaultData()

    var comment_required: DefaultData = DefaultData()
}
