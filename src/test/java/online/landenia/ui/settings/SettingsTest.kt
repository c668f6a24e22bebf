/*
 * Tests settings reached through MainActivity's navigation graph. start builds a fresh
 * MainActivity, openSettings navigates to the settings destination and returns the
 * PreferenceFragmentCompat it shows, and idle drains the main looper after steps that post work.
 * One test checks that a saved theme applies at creation. Another records the requested URL paths
 * through a proxy selector to see the update check stop. A third drives the bike list through
 * taps, text input and synthetic swipes, reading each row back as the texts of its TextViews.
 */
package online.landenia.ui.settings

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import java.net.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.newAccount
import online.landenia.signIn
import online.landenia.waitUntil
import online.landenia.withProxies
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun MainActivity.nav(): NavController =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Navigation commits the new fragment later on the main looper, so the looper is drained
     * before the nav host's primaryNavigationFragment is read as the shown destination.
     */
    private fun MainActivity.openSettings(): PreferenceFragmentCompat {
        nav().navigate(R.id.settingsFragment)
        idle()
        return supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
    }
    /**
     * Collects texts depth-first; views that are neither a TextView nor a ViewGroup add nothing,
     * so a bike row reads back as, for example, ["Road", "8.5"].
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun savedThemeIsAppliedAtStart() {
        signIn(newAccount())
        // commit() writes synchronously, so the theme is stored before the activity reads it at
        // creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_preference", "dark").commit()
        try {
            // create() alone: the night mode recreates activities, which earlier tests' leftovers make fail
            Robolectric.buildActivity(MainActivity::class.java).create()
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        } finally {
            // the mode is process-wide: a later start with the default "system" would recreate its activity
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    @Test
    fun updateCheckStopsWhenSwitchedOff() {
        // every connection the app opens asks the proxy selector first: it records the paths requested
        val paths = CopyOnWriteArrayList<String>()
        // The list is a CopyOnWriteArrayList because connections call the selector from other
        // threads while the test reads and clears the paths.
        withProxies({ uri -> paths += uri.path; listOf(Proxy.NO_PROXY) }) {
            signIn(newAccount())
            val main = start()
            waitUntil { "/api/update/check" in paths }
            // Clicking the preference switches the update check off.
            main.openSettings().findPreference<Preference>("check_for_update")!!.performClick()
            // Cleared so that only requests made after the switch are seen.
            paths.clear()
            main.nav().popBackStack() // the feed loads again
            waitUntil { "/api/feed" in paths }
            // The sleep and the idle give any update check started by the reload time to be
            // requested before its absence is asserted.
            Thread.sleep(300)
            idle()
            assertFalse("/api/update/check" in paths)
        }
    }

    @Test
    fun bikesAreAddedEditedAndSwipedAway() {
        signIn(newAccount())
        val main = start()
        main.openSettings().findPreference<Preference>("bike_settings")!!.performClick()
        idle()
        val list = { main.findViewById<RecyclerView>(R.id.bikeRecyclerView) }
        val rows = { (0 until list().childCount).map { texts(list().getChildAt(it)) } }
        val inputs = { listOf(R.id.bike_name_input, R.id.bike_weight_input, R.id.bike_wheel_input).map { main.findViewById<EditText>(it) } }
        fun save(vararg values: String) {
            inputs().zip(values).forEach { (input, value) -> input.setText(value) }
            main.findViewById<View>(R.id.save_bike_button).performClick()
            idle()
        }
        fun swipeFirstRow() {
            val row = list().getChildAt(0)
            // The gesture starts 10 px inside the row's right edge at mid-height. Ten moves of
            // x/10 each bring it to 0 over 100 ms, and the release comes at 110 ms; with a row
            // 1000 px wide, x is 990 and the moves go 891, 792 and so on down to 0.
            val (x, y, t) = Triple(row.width - 10f, row.top + row.height / 2f, SystemClock.uptimeMillis())
            list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            for (i in 1..10) list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0))
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0f, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the swipe-out animation
        }

        main.findViewById<View>(R.id.addBikeButton).performClick()
        idle()
        save("Road", "8.5", "")
        // The empty wheel field leaves the row with just the name and the weight.
        waitUntil { rows() == listOf(listOf("Road", "8.5")) }

        list().getChildAt(0).performClick()
        idle()
        // Tapping a row opens the form filled with the stored values, the missing wheel as an
        // empty field.
        assertEquals(listOf("Road", "8.5", ""), inputs().map { it.text.toString() })
        save("Gravel", "heavy", "2105") // a non-numeric weight is stored as none
        // Saving an edit replaces the row instead of adding one, and the unstored weight shows as
        // the placeholder text.
        waitUntil { rows() == listOf(listOf("Gravel", "Не указана")) }

        main.findViewById<View>(R.id.addBikeButton).performClick()
        idle()
        save("City", "", "")
        waitUntil { rows().size == 2 }
        // The first row is the edited bike, since the City row is the one that remains after the
        // swipe.
        swipeFirstRow()
        waitUntil { rows() == listOf(listOf("City", "Не указана")) }
        swipeFirstRow()
        waitUntil { rows().isEmpty() }
    }
}
