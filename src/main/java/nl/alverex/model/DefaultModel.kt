package nl.alverex.model

/**
 * The backend's general answer: an error message, or the logged user with a session token,
 * or the payload of a regular call in data.
 */
class DefaultModel {
    var error: String? = null
    var user: User? = null
    var app_session_token: String? = null
    var data: Any? = null

    class User {
        var _id = ""
    }
}
