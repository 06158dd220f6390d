package nl.ixdaren.controller

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LOGGED_USER
import nl.ixdaren.helper.LanguageHelper
import nl.ixdaren.helper.isNotEmpty
import nl.ixdaren.helper.isValidEmail
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.api.ApiHelper
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.showSnackbar

/**
 * Launch activity: loads the translations, checks the app version, then opens the Dashboard when a
 * session token is stored, else shows the login form.
 */
class LoginScreen : ApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DialogHelper.showProgressDialog()
        Api.getTranslations(LanguageHelper.getCurrentLanguage()) {
            ApiHelper.checkPlaystoreVersion {
                if (SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.SESSION_TOKEN, "") != "") {
                    Api.getEmployee(SharedPreferenceHelper.getPreferenceString(LOGGED_USER, "")) {
                        openDashboard()
                    }
                } else {
                    // Inflated once the translations are loaded, so the translatable views show
                    // their translated labels.
                    setupLoginForm()
                }
            }
        }
    }

    private fun setupLoginForm() {
        setContentView(R.layout.login_screen)
        val email = findViewById<EditText>(R.id.email)
        val password = findViewById<EditText>(R.id.password)

        findViewById<TranslatableTextView>(R.id.login_btn).setOnClickListener {
            // Both checks run, so each empty field shows its own error.
            val validEmail = email.isValidEmail()
            val validPassword = password.isNotEmpty()
            if (validEmail && validPassword) {
                DialogHelper.showProgressDialog()
                // A wrong login shows the server's error snackbar inside ApiHelper.
                ApiHelper.login(email.text.toString(), password.text.toString(), "Employee") { id ->
                    SharedPreferenceHelper.savePreferenceString(LOGGED_USER, id)
                    Api.getEmployee(id) {
                        openDashboard()
                    }
                }
            }
        }

        findViewById<TranslatableTextView>(R.id.forgot_btn).setOnClickListener {
            if (email.isValidEmail()) {
                DialogHelper.showProgressDialog()
                ApiHelper.forgotPassword(email.text.toString(), "Employee") {
                    showSnackbar(DataStorage.translations["login_forgot_password_success_label"].toString(), SUCCESS)
                }
            }
        }
    }

    private fun openDashboard() {
        startActivity(Intent(this, Dashboard::class.java))
        finish()
    }
}
