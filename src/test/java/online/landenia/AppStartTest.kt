/*
 * Checks under Robolectric that the application object is the registered singleton with a work
 * factory. It also checks that MainActivity, started with no login saved, launches LoginActivity
 * and finishes itself.
 */
package online.landenia

import online.landenia.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsAndMainActivitySendsAGuestToLogin() {
        val app = RuntimeEnvironment.getApplication() as Landenia
        assertSame(app, Landenia.getInstance())
        assertNotNull(app.workFactory)

        // setup() runs create, start and resume, so a redirect issued in any of those callbacks is
        // recorded before the checks.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val next = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(main.isFinishing)
    }
}
