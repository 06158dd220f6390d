/*
 * Declaration ready to submit; all four fields must be given at construction.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class DeclarationToSend(
        var date: DefaultData,
        var type: DefaultData,
        var amount: DefaultData,
        var comment: DefaultData
)
