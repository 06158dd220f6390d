package nl.alverex.model

/**
 * The answer of the play_store_version setting: the version is in data.
 */
class PlayStoreStatus {
    var error: String? = null
    var data: DefaultData? = null
}
