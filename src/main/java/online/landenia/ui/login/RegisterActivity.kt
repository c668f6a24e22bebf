/*
 * Creates an account from a four-field form and then sends the user back to sign in. onCreate
 * binds the fields and buttons, and the register button validates each field before calling
 * registerUser, which posts to /register through ApiManager. A successful reply shows the server's
 * message in a dialog whose callback opens LoginActivity. A refused reply or a request error shows
 * its message under the error title.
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
import online.landenia.api.ApiManager
import online.landenia.data.AppPreferences
import online.landenia.data.RegisterResponse
import online.landenia.tools.DialogHelper

@AndroidEntryPoint
class RegisterActivity : AppCompatActivity() {
    private lateinit var registerButton: Button
    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var name: EditText
    private lateinit var surname: EditText
    private val apiManager = ApiManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        supportActionBar?.title = getString(R.string.action_register)

        // Handle Auto Login
        val prefs = AppPreferences(this)
        // When the "auth" preference equals "true", MainActivity is started and this screen is
        // finished; a missing value defaults to "false" and leaves the form in place.
        if (prefs.getValue("auth", "false") == "true") {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        email = findViewById(R.id.email_edit_text)
        password = findViewById(R.id.password_edit_text)
        name = findViewById(R.id.name_edit_text)
        surname = findViewById(R.id.surname_edit_text)
        registerButton = findViewById(R.id.registerButton)
        val backToLoginButton = findViewById<Button>(R.id.backToLoginButton)

        registerButton.setOnClickListener{
            // Fields are checked in the order email, password, name, surname; the first empty one
            // shows its toast and ends the click.
            if (email.text.toString().isEmpty()) {
                showErrorMessage(getString(R.string.invalid_username))
                return@setOnClickListener
            }

            if (password.text.toString().isEmpty()) {
                showErrorMessage(getString(R.string.invalid_password))
                return@setOnClickListener
            }

            if (name.text.toString().isEmpty()) {
                showErrorMessage(getString(R.string.invalid_name))
                return@setOnClickListener
            }

            if (surname.text.toString().isEmpty()) {
                showErrorMessage(getString(R.string.invalid_surname))
                return@setOnClickListener
            }

            // These locals shadow the EditText fields of the same names, so from here on email,
            // password, name and surname are the typed strings.
            val email: String = email.text.toString()
            val password: String = password.text.toString()
            val name: String = name.text.toString()
            val surname : String = surname.text.toString()
            registerUser(email, password, name, surname)
        }

        backToLoginButton.setOnClickListener {
            // Opens a new LoginActivity on top without finishing this one.
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    private fun registerUser(email: String, password: String, name: String, surname : String) {
        // password_confirmation repeats the one typed password, and subscribe_news is always sent
        // as "0"; deviceName carries Build.MODEL, as at login.
        val params = hashMapOf("email" to email, "password" to password, "password_confirmation"
                to password, "first_name" to name, "last_name" to surname,
            "subscribe_news" to "0", "deviceName" to Build.MODEL)

        apiManager.makeApiRequest(
            method = Request.Method.POST,
            path = "/register",
            responseClass = RegisterResponse::class.java,
            onSuccess = { response ->
                if (response.success) {
                    // The dialog gets an empty title; the trailing lambda passed to showDialog
                    // starts LoginActivity without finishing this screen.
                    DialogHelper.showDialog(this, "", response.message) {
                        startActivity(Intent(this, LoginActivity::class.java))
                    }
                } else {
                    // Show error message
                    DialogHelper.showDialog(this, getString(R.string.error_title), response.message)
                }
            },
            onError = { error ->
                // Show error message
                error.message?.let {
                    // Nothing is shown when the error has no message.
                    DialogHelper.showDialog(this, getString(R.string.error_title), it)
                }
            },
            params = params
        )
    }

    /**
     * Helper method to display an error message to the user
     */
    private fun showErrorMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
