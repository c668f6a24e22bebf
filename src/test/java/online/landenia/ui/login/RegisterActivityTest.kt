/*
 * Checks the registration screen by tapping its register button while the fields are filled one at
 * a time. Every tap before the form is complete must show that field's refusal toast. Only the
 * complete form may reach the server, whose confirmation dialog starts LoginActivity from its
 * positive button. A second test checks that the back button starts LoginActivity directly.
 */
package online.landenia.ui.login

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import online.landenia.R
import online.landenia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    /**
     * Class name of the component an intent targets, or null for a null intent; a missing start
     * then fails the equality check instead of throwing.
     */
    private fun Intent?.opens() = this?.component?.className

    @Test
    fun eachEmptyFieldIsRefusedThenANewAccountIsConfirmedAndLeadsToLogin() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // nanoTime makes the address differ from run to run, so each run registers an e-mail no
        // earlier run used.
        val email = "new.${System.nanoTime()}@mail.example"
        val fields = listOf(R.id.email_edit_text to email, R.id.password_edit_text to "secret",
            R.id.name_edit_text to "New", R.id.surname_edit_text to "Athlete")
        val refusals = listOf(R.string.invalid_username, R.string.invalid_password, R.string.invalid_name, R.string.invalid_surname)

        // The pairs follow the order in which the screen checks its fields. On the first pass all
        // four are empty and the e-mail refusal shows; filling the e-mail then exposes the
        // password refusal, and so on, until the fourth pass fills the surname.
        fields.zip(refusals).forEach { (field, refusal) ->
            register.findViewById<TextView>(R.id.registerButton).performClick()
            assertEquals(register.getString(refusal), ShadowToast.getTextOfLatestToast())
            register.findViewById<EditText>(field.first).setText(field.second)
        }

        register.findViewById<TextView>(R.id.registerButton).performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Registration complete. You can now sign in as $email",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Exactly one dialog was ever shown, so none of the four refused taps produced a server
        // reply.
        assertEquals("the refused attempts sent nothing", 1, ShadowDialog.getShownDialogs().size)
        // Nothing is started until the confirmation is accepted.
        assertNull(shadowOf(register).nextStartedActivity)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog's button listener is delivered through the main looper, so the looper is
        // drained before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(register).nextStartedActivity.opens())
    }

    @Test
    fun backButtonOpensLogin() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.findViewById<TextView>(R.id.backToLoginButton).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(register).nextStartedActivity.opens())
    }
}
