/*
 * Holds one employee's details, most of them wrapped in DefaultData. Fields start as fresh empty
 * instances or an empty list, so reading a field never yields null, except on data and pincode.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Employee {
    /**
     * Nests another Employee, so an outer object of this class can carry the record inside it. It
     * stays null unless set.
     */
    var data : Employee? = null
    var _id:String = ""
    var external_id: DefaultData = DefaultData()
    var first_name:DefaultData = DefaultData()
    var initials:DefaultData = DefaultData()
    var insertion: DefaultData = DefaultData()
    var last_name: DefaultData = DefaultData()
    var street: DefaultData = DefaultData()
    var house_number: DefaultData = DefaultData()
    var house_number_add: DefaultData = DefaultData()
    var zipcode: DefaultData = DefaultData()
    var place: DefaultData = DefaultData()
    var country: DefaultData = DefaultData()
    var nationality: DefaultData = DefaultData()
    var date_of_birth: DefaultData = DefaultData()
    var phone: DefaultData = DefaultData()
    var mobile: DefaultData = DefaultData()
    /**
     * Picture is the only field typed DefaultDataCustom rather than DefaultData.
     */
    var picture: DefaultDataCustom = DefaultDataCustom()
    var supervisor: DefaultData = DefaultData()
    var ice_phone: DefaultData = DefaultData()
    var ice_name: DefaultData = DefaultData()
    var ice_relation: DefaultData = DefaultData()
    var function: DefaultData = DefaultData()
    var group: DefaultData = DefaultData()
    var document: List<Document> = listOf()
    /**
     * Pincode is the only nullable wrapped field, so null here is distinct from an empty
     * DefaultData and callers must check for it.
     */
    var pincode: DefaultData? = null
    var credentials: DefaultData = DefaultData()
    var updateRequestPending: DefaultData = DefaultData()
    var cz_user: DefaultData = DefaultData()
    var active: DefaultData = DefaultData()
}
