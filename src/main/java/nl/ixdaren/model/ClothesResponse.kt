/*
 * Groups clothing saldo, history, catalogue, requests and pickup locations; data may nest another
 * ClothesResponse.
 */
package nl.ixdaren.model

class ClothesResponse {
  var data: ClothesResponse? = null
  var saldo = 0.0
  var history = listOf<ClothesRequest>()
  var catalogus = listOf<ClothesCatalogus>()
  var requests = listOf<ClothesRequest>()
  var pick_up = listOf<ClothesPickupLocation>()
}
