/*
 * Bundles the profile fields to update as constructor properties with no defaults, so every one
 * must be passed; only country accepts null.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class ProfileToUpdate(
    var insertion: DefaultData,
    var last_name: DefaultData,
    var street: DefaultData,
    var house_number: DefaultData,
    var house_number_add: DefaultData,
    var zipcode: DefaultData,
    var place: DefaultData,
    var country: DefaultData?,
    var phone: DefaultData,
    var mobile: DefaultData,
    var ice_phone: DefaultData,
    var ice_name: DefaultData,
    var ice_relation: DefaultData,
)
