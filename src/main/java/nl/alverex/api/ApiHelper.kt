/*
 * Sends the app's push-profile, account and settings requests as Volley POSTs with form
 * parameters, decoding each JSON reply through GsonRequest into a model that is handed to a
 * caller-supplied callback. Each method fills a params map with an "action" key, attaches app and
 * device headers built from the getters below, and enqueues the request on the shared
 * volleyHelper. Calls depend on order through preferences: registerDeviceProfile saves the profile
 * id that appendPushToken and updateDeviceProfile send, and login saves the session token that
 * logout and the later data calls send. Only success listeners are given, so completion handlers
 * run only after a response has been parsed.
 */
package nl.alverex.api

import android.os.Build
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import java.lang.reflect.Type
import java.util.Locale
import nl.alverex.model.DefaultModel
import nl.alverex.model.PlayStoreStatus
import nl.alverex.model.PushResponse
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.GsonRequest
import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.VolleyHelper
import nl.alverex.wemalibrary.encryptPassword
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.showSnackbar

object ApiHelper {
    /**
     * Declared var, so it can be reassigned; every request below is enqueued on whatever instance
     * it holds when the method is called.
     */
    var volleyHelper: VolleyHelper = VolleyHelper()

    // longVersionCode is only available from API 28 on; older devices use the int versionCode
    val versionCode: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Looked up on every access rather than cached, so each request header rebuilds it
            // from the package manager.
            globalContext.packageManager.getPackageInfo(globalContext.packageName,0).longVersionCode.toString()
        } else {
           globalContext.packageManager.getPackageInfo(globalContext.packageName,0).versionCode.toString()
        }

    val devicePlatform: String
        get() = "Android"
    /**
     * Yields text such as "RELEASE: 13 - SDK: 33" for the X-Device-Platform-Version header.
     */
    val devicePlatformVersion: String
        get() = "RELEASE: ${Build.VERSION.RELEASE} - SDK: ${Build.VERSION.SDK_INT}"

    /**
     * Read at call time, so a locale change is reflected in the next request, e.g. "nl" for a
     * Dutch default locale.
     */
    val deviceLanguage: String
        get() = Locale.getDefault().language

    /**
     * Always sends the default_session token, even after login, and calls completionHandler only
     * when a non-null response arrives.
     */
    fun registerDeviceProfile(completionHandler: () -> Unit) {
            var params = HashMap<String, String>()
            params["action"] = "registerPushProfile"

            var request = GsonRequest<PushResponse>(Request.Method.POST, Router.pushUrl, PushResponse::class.java, params, hashMapOf(
                "X-App-Version-Code" to versionCode,
                "X-App-Token" to globalContext.getString(R.string.app_token),
                "X-App-Session-Token" to globalContext.getString(R.string.default_session),
                "X-Device-Platform" to devicePlatform,
                "X-Device-Platform-Version" to devicePlatformVersion,
                "X-Device-Language" to deviceLanguage),
                Response.Listener<PushResponse> { response ->
                    if (response != null) {
                        // This stored id is what appendPushToken and updateDeviceProfile send as
                        // push_profile_id, so they should run after this handler has fired.
                        SharedPreferenceHelper.savePreferenceString(SharedPreferenceHelper.DEVICE_TOKEN_ID, response.data.insertID)
                        completionHandler()
                    }
                })
            volleyHelper.addToRequestQueue(request)
    }

    /**
     * Unlike registerDeviceProfile, the completion handler runs for any parsed response, without
     * checking its content.
     */
    fun appendPushToken(pushwooshId: String, completionHandler: () -> Unit) {
        var params = HashMap<String, String>()
        params["action"] = "appendPushToken"
        // Falls back to an empty string when no profile id has been saved yet.
        params["push_profile_id"] = SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.DEVICE_TOKEN_ID,"")
        params["push_token"] = pushwooshId

        var request = GsonRequest<PushResponse>(Request.Method.POST, Router.pushUrl, PushResponse::class.java, params, hashMapOf(
            "X-App-Version-Code" to versionCode,
            "X-App-Token" to globalContext.getString(R.string.app_token),
            "X-App-Session-Token" to globalContext.getString(R.string.default_session),
            "X-Device-Platform" to devicePlatform,
            "X-Device-Platform-Version" to devicePlatformVersion,
            "X-Device-Language" to deviceLanguage),
            Response.Listener<PushResponse> { response ->
                Log.e("DEVICE_TOKEN", "PUSH TOKEN APPENDED")
                completionHandler()
            })

        volleyHelper.addToRequestQueue(request)
    }

    /**
     * pushProfile can be any object; Gson serialises it into a single form field, so an object
     * with a field lang = "nl" is sent as push_profile={"lang":"nl"}.
     */
    fun updateDeviceProfile(pushProfile: Any, completionHandler: () -> Unit) {
        var params = HashMap<String, String>()
        params["action"] = "updatePushProfile"
        params["push_profile_id"] = SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.DEVICE_TOKEN_ID,"")
        params["push_profile"] = Gson().toJson(pushProfile)

        var request = GsonRequest<PushResponse>(Request.Method.POST, Router.pushUrl, PushResponse::class.java, params,
            hashMapOf(
                "X-App-Version-Code" to versionCode,
                "X-App-Token" to globalContext.getString(R.string.app_token),
                "X-App-Session-Token" to globalContext.getString(R.string.default_session),
                "X-Device-Platform" to devicePlatform,
                "X-Device-Platform-Version" to devicePlatformVersion,
                "X-Device-Language" to deviceLanguage),
            Response.Listener<PushResponse> { response ->
                if (response != null) {
                    completionHandler()
                }
            })
        volleyHelper.addToRequestQueue(request)
    }

    /**
     * Password goes through encryptPassword before being posted. On success the session token is
     * saved and the user's _id is passed to the handler; otherwise the server error, if any, is
     * shown and the handler is not called.
     */
    fun login(mail: String, password: String, module: String, completionHandler: (String) -> Unit) {
        var params = HashMap<String, String>()
        params["module"] = module
        params["action"] = "login"
        params["user_name"] = mail
        params["user_pass"] = encryptPassword(password)

        var request = GsonRequest<DefaultModel>(Request.Method.POST, Router.securityUrl, DefaultModel::class.java, params,
            hashMapOf("X-App-Version-Code" to versionCode,
                "X-App-Token" to globalContext.getString(R.string.app_token),
                "X-App-Session-Token" to globalContext.getString(R.string.default_session),
                "X-Device-Platform" to devicePlatform,
                "X-Device-Platform-Version" to devicePlatformVersion,
                "X-Device-Language" to deviceLanguage),
            Response.Listener<DefaultModel> { model ->
                if (model.error == null && model.user != null) {
                    // The saved token replaces default_session in the X-App-Session-Token header
                    // of logout, doRegularCall, doCustomCall and checkPlaystoreVersion.
                    SharedPreferenceHelper.savePreferenceString(SharedPreferenceHelper.SESSION_TOKEN, model.app_session_token!!)
                    completionHandler(model.user!!._id)
                } else {
                    // When the reply has neither an error nor a user, nothing is shown and the
                    // handler is skipped; only the dialog is hidden.
                    model.error?.let { showSnackbar(it, INFO) }
                }
                // Runs on both branches, so the caller's progress dialog closes whatever the
                // outcome.
                DialogHelper.hideProgressDialog()
            })

        volleyHelper.addToRequestQueue(request)
    }

    /**
     * Authenticates with the saved session token, or default_session if none is stored.
     */
    fun logout(module: String, completionHandler: () -> Unit) {
        var params = HashMap<String, String>()
        params["module"] = module
        params["action"] = "logout"

        var request = GsonRequest<DefaultModel>(Request.Method.POST, Router.securityUrl, DefaultModel::class.java, params,
            hashMapOf("X-App-Version-Code" to versionCode,
                "X-App-Token" to globalContext.getString(R.string.app_token),
                "X-App-Session-Token" to SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.SESSION_TOKEN, globalContext.getString(R.string.default_session)),
                "X-Device-Platform" to devicePlatform,
                "X-Device-Platform-Version" to devicePlatformVersion,
                "X-Device-Language" to deviceLanguage),
            Response.Listener<DefaultModel> { model ->
                if (model.error == null && model.user != null && model.app_session_token != null) {
                    // The token is cleared only when the reply has no error and carries both a
                    // user and a session token; otherwise the saved token stays and the handler is
                    // not called.
                    SharedPreferenceHelper.savePreferenceString(SharedPreferenceHelper.SESSION_TOKEN, "")
                    completionHandler()
                }
                DialogHelper.hideProgressDialog()
            })

        volleyHelper.addToRequestQueue(request)
    }

    /**
     * Posts to Router.url rather than securityUrl and sends only the app and default session
     * headers, without version or device information.
     */
    fun forgotPassword(mail: String, module: String, completionHandler: () -> Unit) {
        var params = HashMap<String, String>()
        params["module"] = module
        params["action"] = "appPasswordReset"
        params["user_name"] = mail

        var request = GsonRequest<DefaultModel>(Request.Method.POST, Router.url, DefaultModel::class.java, params,
            hashMapOf(
                "X-App-Token" to globalContext.getString(R.string.app_token),
                "X-App-Session-Token" to globalContext.getString(R.string.default_session)),
            Response.Listener<DefaultModel> { model ->
                if (model.error == null) {
                    completionHandler()
                } else {
                    showSnackbar(model.error!!, INFO)
                }
                DialogHelper.hideProgressDialog()
            })

        volleyHelper.addToRequestQueue(request)
    }

    /**
     * The caller supplies the whole param map, including action and module. The model is handed
     * over whether or not it carries an error, and this method does not hide the progress dialog,
     * so the handler must do so if one is shown.
     */
    fun doRegularCall(params: HashMap<String, String>, completionHandler: (DefaultModel) -> Unit) {
        var request = GsonRequest<DefaultModel>(Request.Method.POST, Router.url, DefaultModel::class.java, params,
            hashMapOf("X-App-Version-Code" to versionCode,
                "X-App-Token" to globalContext.getString(R.string.app_token),
                "X-App-Session-Token" to SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.SESSION_TOKEN, globalContext.getString(R.string.default_session)),
                "X-Device-Platform" to devicePlatform,
                "X-Device-Platform-Version" to devicePlatformVersion,
                "X-Device-Language" to deviceLanguage),
            Response.Listener<DefaultModel> { model ->
                completionHandler(model)
            })

        volleyHelper.addToRequestQueue(request)
    }

    /**
     * clazz is a reflection Type, so a generic type such as a list of models can be requested; the
     * result arrives as Any and the handler casts it to the type it asked for.
     */
    fun doCustomCall(params: HashMap<String, String>, clazz: Type, completionHandler: (Any) -> Unit) {
        var request = GsonRequest<Any>(Request.Method.POST, Router.url, clazz, params,
            hashMapOf("X-App-Version-Code" to versionCode,
                "X-App-Token" to globalContext.getString(R.string.app_token),
                "X-App-Session-Token" to SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.SESSION_TOKEN, globalContext.getString(R.string.default_session)),
                "X-Device-Platform" to devicePlatform,
                "X-Device-Platform-Version" to devicePlatformVersion,
                "X-Device-Language" to deviceLanguage),
            Response.Listener<Any> { model ->
                completionHandler(model)
                // Hidden after the handler returns, so the handler runs while the dialog is still
                // visible.
                DialogHelper.hideProgressDialog()
            })

        volleyHelper.addToRequestQueue(request)
    }

    /**
     * Requests the "play_store_version" setting object from the settings endpoint and passes the
     * decoded PlayStoreStatus on unchanged; any comparison with versionCode is up to the handler.
     */
    fun checkPlaystoreVersion(completionHandler: (PlayStoreStatus) -> Unit) {
        var params = HashMap<String, String>()
        params["action"] = "getSettingObject"
        params["settingKey"] = "play_store_version"

        var request = GsonRequest<PlayStoreStatus>(Request.Method.POST, Router.settingUrl, PlayStoreStatus::class.java, params,
            hashMapOf("X-App-Version-Code" to versionCode,
                "X-App-Token" to globalContext.getString(R.string.app_token),
                "X-App-Session-Token" to SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.SESSION_TOKEN, globalContext.getString(R.string.default_session)),
                "X-Device-Platform" to devicePlatform,
                "X-Device-Platform-Version" to devicePlatformVersion,
                "X-Device-Language" to deviceLanguage),
            Response.Listener<PlayStoreStatus> { model ->
                completionHandler(model)
                DialogHelper.hideProgressDialog()
            })

        volleyHelper.addToRequestQueue(request)

    }
}
