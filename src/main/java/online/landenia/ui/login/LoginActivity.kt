/*
 * Signs the user in, either silently at start-up with credentials kept in AppPreferences or
 * through the login form. onCreate decides which path to take, and both end in loginUser, which
 * posts to /login through ApiManager. On success it stores the token, email and user id, sets the
 * user id on the Landenia application and replaces this screen with MainActivity. On a refusal or
 * an error it shows a dialog and builds the form if it is not yet on screen.
 */
package online.landenia.ui.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import dagger.hilt.android.AndroidEntryPoint
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.Landenia
import online.landenia.api.ApiManager
import online.landenia.data.AppPreferences
import online.landenia.data.LoginResponse
import online.landenia.tools.DialogHelper

@AndroidEntryPoint
class LoginActivity : AppCompatActivity() {

    private lateinit var appPreferences: AppPreferences
    private val apiManager = ApiManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the saved values are read below and before loginUser runs, because
        // its success callback writes to it.
        appPreferences = AppPreferences(this)

        // Check if token, email, and password are already saved
        val token = appPreferences.getValue("token")
        val email = appPreferences.getValue("email")
        val password = appPreferences.getValue("password")

        // The silent path runs without setContentView, so until initUI is called the screen has no
        // login form.
        if (token != null && email != null && password != null) {
            // Perform login with saved credentials
            loginUser(email, password)
        } else {
            // Show login UI if credentials are not available
            initUI()
        }
    }

    private fun initUI() {
        setContentView(R.layout.activity_login)

        findViewById<Button>(R.id.loginButton).setOnClickListener {
            val email = findViewById<EditText>(R.id.email_edit_text).text.toString()
            val password = findViewById<EditText>(R.id.password_edit_text).text.toString()

            // Only emptiness is checked here; a blank field shows a toast and no request is sent.
            if (email.isEmpty()) {
                showErrorMessage(getString(R.string.invalid_username))
                return@setOnClickListener
            }

            if (password.isEmpty()) {
                showErrorMessage(getString(R.string.invalid_password))
                return@setOnClickListener
            }

            if (email.isNotEmpty() && password.isNotEmpty()) {
                loginUser(email, password)
            }
        }

        findViewById<Button>(R.id.registerButton).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    private fun loginUser(email: String, password: String) {
        // deviceName is the phone's model string from Build.MODEL, sent alongside the typed
        // credentials.
        val params = hashMapOf("email" to email, "password" to password, "deviceName" to Build.MODEL)

        apiManager.makeApiRequest(
            method = Request.Method.POST,
            path = "/login",
            responseClass = LoginResponse::class.java,
            onSuccess = { response ->
                if (response.success) {
                    // Save tokens and navigate to MainActivity
                    appPreferences.saveValue("token", response.token ?: "")
                    appPreferences.saveValue("email", email)
                    // The password is not kept: the stored token signs the user in from now on
                    appPreferences.removeValue("password")
                    // The user id is kept in two places: as text in preferences and as the number
                    // on the Landenia application instance.
                    appPreferences.saveValue("userId", response.userId.toString())
                    (application as Landenia).userId = response.userId

                    startActivity(Intent(this, MainActivity::class.java))
                    // finish removes this screen from the back stack, so Back from MainActivity
                    // does not return to the login form.
                    finish()
                } else {
                    DialogHelper.showDialog(this, getString(R.string.error_title), response.message)
                    // A refused sign-in with saved credentials shows the form, which was not set yet
                    if (findViewById<Button>(R.id.loginButton) == null) initUI()
                }
            },
            onError = { error ->
                // Show error message
                error.message?.let {
                    // No dialog appears when the error carries no message, but the form is still
                    // built below.
                    DialogHelper.showDialog(this, getString(R.string.error_title), it)
                }
                if (findViewById<Button>(R.id.loginButton) == null) initUI()
            },
            params = params
        )
    }

    private fun showErrorMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
