package nl.alverex.api

/**
 * Every backend address is built from one base URL. It is a setting: the system property
 * "ixdaren.backend" points it at another backend, and it can be changed at run time.
 */
object Router {
    var baseUrl: String = System.getProperty("ixdaren.backend", "http://127.0.0.1:8088/")

    val url: String
        get() = baseUrl + "api/"
    val securityUrl: String
        get() = baseUrl + "security/"
    val pushUrl: String
        get() = baseUrl + "push/"
    val settingUrl: String
        get() = baseUrl + "setting/"

    fun getMediaUrl(alias: String): String = baseUrl + "media/" + alias

    /**
     * A plain GET link (no headers), so it can be opened by a viewer or an image loader.
     */
    fun getInfoLink(module: String, action: String, alias: String): String =
        url + "?module=$module&action=$action&alias=$alias"
}
