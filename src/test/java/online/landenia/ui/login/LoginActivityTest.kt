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
    private fun submit(activity: Activity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.email_edit_text).setText(email)
        activity.findViewById<EditText>(R.id.password_edit_text).setText(password)
        activity.findViewById<TextView>(R.id.loginButton).performClick()
    }

    private fun awaitMain(activity: Activity) = waitUntil {
        shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name
    }

    @Test
    fun emptyFieldsAreRefusedThenSignInIsStoredAndRemembered() {
        val account = newAccount()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        submit(login, "", account.password)
        assertEquals(login.getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast())
        submit(login, account.email, "")
        assertEquals(login.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast())

        submit(login, account.email, account.password)
        awaitMain(login)
        assertNull("the refused attempts sent nothing", ShadowDialog.getLatestDialog())
        val prefs = AppPreferences(login)
        assertFalse(prefs.getValue("token").isNullOrEmpty())
        assertEquals(account.email, prefs.getValue("email"))
        assertEquals(account.password, prefs.getValue("password"))
        assertEquals(account.id.toString(), prefs.getValue("userId"))
        assertEquals(account.id, (RuntimeEnvironment.getApplication() as Landenia).userId)

        // With the credentials stored, the next start signs in without showing the form.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertNull(again.findViewById(R.id.loginButton))
        awaitMain(again)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val account = newAccount()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        submit(login, account.email, "not-" + account.password)
        waitUntil { ShadowDialog.getLatestDialog() != null }

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Wrong e-mail or password", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(shadowOf(login).nextStartedActivity)
        assertNotNull(login.findViewById(R.id.loginButton))
    }
}
