/*
 * A pickup location identified by external_id and shown by name.
 */
package nl.ixdaren.model

class ClothesPickupLocation {
  var external_id = ""
  var name = ""
}
