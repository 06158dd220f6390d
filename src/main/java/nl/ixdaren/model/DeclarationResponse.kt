/*
 * Declaration request types and requests; data can nest another response of this type.
 */
package nl.ixdaren.model

class DeclarationResponse {
    var data : DeclarationResponse? = null
    var type : List<RequestType> = listOf()
    var request : List<DeclarationRequest> = listOf()
}
