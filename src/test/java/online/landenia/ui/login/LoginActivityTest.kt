/*
 * Drives the sign-in screen under Robolectric with accounts made by the shared test helpers. Each
 * attempt goes through submit, which fills both fields and taps the login button. Each test then
 * waits for one of two outcomes: awaitMain sees MainActivity started, or waitUntil sees a dialog
 * appear. The tests check the toast for each empty field and what AppPreferences and the Landenia
 * application hold after a successful sign-in. They also check that stored credentials the server
 * refuses leave the form usable, and the dialog message for a wrong password and for no
 * connection.
 */
package online.landenia.ui.login

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import online.landenia.Landenia
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.data.AppPreferences
import online.landenia.newAccount
import online.landenia.waitUntil
import online.landenia.withoutConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Both fields are set before every click, so each call replaces whatever the previous attempt
     * left; passing an empty string is how a test makes the screen refuse the attempt.
     */
    private fun submit(activity: Activity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.email_edit_text).setText(email)
        activity.findViewById<EditText>(R.id.password_edit_text).setText(password)
        activity.findViewById<TextView>(R.id.loginButton).performClick()
    }

    /**
     * Polls until the activity the login screen started is MainActivity; Robolectric's
     * nextStartedActivity removes the intent it returns, so each started activity is seen once.
     */
    private fun awaitMain(activity: Activity) = waitUntil {
        shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name
    }

    @Test
    fun emptyFieldsAreRefusedThenSignInIsStoredAndRemembered() {
        val account = newAccount()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // Each toast is checked before the next submit, because getTextOfLatestToast only reports
        // the most recent one.
        submit(login, "", account.password)
        assertEquals(login.getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast())
        submit(login, account.email, "")
        assertEquals(login.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast())

        submit(login, account.email, account.password)
        awaitMain(login)
        // A successful sign-in shows no dialog, so any dialog found here could only have come from
        // one of the refused attempts reaching the server.
        assertNull("the refused attempts sent nothing", ShadowDialog.getLatestDialog())
        val prefs = AppPreferences(login)
        // The token, e-mail and user id are stored as strings, and the id is also set as an Int on
        // the application, while the password key stays null.
        assertFalse(prefs.getValue("token").isNullOrEmpty())
        assertEquals(account.email, prefs.getValue("email"))
        assertNull("the password is not kept", prefs.getValue("password"))
        assertEquals(account.id.toString(), prefs.getValue("userId"))
        assertEquals(account.id, (RuntimeEnvironment.getApplication() as Landenia).userId)

        // With the token stored, the next start opens the main screen without the form.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(main.isFinishing)
    }

    @Test
    fun savedCredentialsThatTheServerRefusesShowTheFormForANewSignIn() {
        val account = newAccount()
        val prefs = AppPreferences(RuntimeEnvironment.getApplication())
        // The token and e-mail are valid but the stored password is not, so the sign-in tried at
        // start is refused; the test then expects its dialog and the login button still present.
        prefs.saveValue("token", account.token)
        prefs.saveValue("email", account.email)
        prefs.saveValue("password", "not-" + account.password) // kept by an earlier version
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertNotNull(login.findViewById(R.id.loginButton))

        submit(login, account.email, account.password)
        awaitMain(login)
        // Signing in through the form also clears the password stored before it.
        assertNull(prefs.getValue("password"))
    }

    /**
     * Reads the message of the newest dialog; the cast and the !! fail the test if that dialog is
     * not an AlertDialog or has no message view.
     */
    private fun dialogMessage() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun wrongPasswordOrNoConnectionShowsItsMessage() {
        val account = newAccount()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        submit(login, account.email, "not-" + account.password)
        waitUntil { ShadowDialog.getLatestDialog() != null }

        assertEquals("Wrong e-mail or password", dialogMessage())
        assertNull(shadowOf(login).nextStartedActivity)
        assertNotNull(login.findViewById(R.id.loginButton))

        // Keeps the wrong-password dialog so that the wait below ends only when a different dialog
        // object appears, instead of reading the old message again.
        val before = ShadowDialog.getLatestDialog()
        // Inside withoutConnection even the correct credentials must end in the connection-error
        // dialog and start no activity.
        withoutConnection {
            submit(login, account.email, account.password)
            waitUntil { ShadowDialog.getLatestDialog() !== before }
        }
        assertEquals("Network connection error", dialogMessage())
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
