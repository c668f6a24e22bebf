/*
 * Exercises the notifications list in MainActivity with data created on the server through api
 * calls. Each test signs an account in and runs the notification check once, so its notifications
 * land in the app's database, then opens the screen and acts on the RecyclerView rows. setUp and
 * tearDown use the shared resetNotifications and stopWork so WorkManager and the database start
 * empty and no work outlives a test. Row clicks are checked against the NavController's
 * destination and arguments, request buttons against the server's subscriber list, and the badge
 * against the read state kept locally and on the server.
 */
package online.landenia.ui.notifications

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import java.net.HttpURLConnection
import online.landenia.Account
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.api
import online.landenia.data.Activity
import online.landenia.data.NotificationType
import online.landenia.newAccount
import online.landenia.newWorkout
import online.landenia.signIn
import online.landenia.viewmodel.SharedViewModel
import online.landenia.waitUntil
import online.landenia.workers.resetNotifications
import online.landenia.workers.runNotificationCheck
import online.landenia.workers.stopWork
import online.landenia.workers.storedNotifications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {
    /**
     * A getter, so each use reads the application of the running test; Robolectric creates a new
     * one per test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetNotifications()

    @After
    fun tearDown() = stopWork()

    @Test
    fun rowsOpenTheSubscriberTheLikesAndTheComments() {
        val owner = newAccount("Ann", "Owner")
        val fan = newAccount("Bob", "Fan")
        val workout = newWorkout(owner)
        // One action of each kind by the fan toward the owner gives the three rows waited for
        // below.
        api("POST", "/athlete/${owner.id}/subscribe", fan.token)
        api("POST", "/activity/$workout/like", fan.token)
        api("POST", "/activity/$workout/comment", fan.token, mapOf("text" to "Nice ride"))
        val (nav, list) = openNotifications(owner, rows = 3)

        row(list, "subscribed to you").performClick()
        assertEquals(R.id.athleteFragment, nav.currentDestination!!.id)
        // A subscription row passes the subscriber's id under "AthleteId", while like and comment
        // rows pass the whole Activity under "landeniaActivity".
        assertEquals(fan.id, nav.currentBackStackEntry!!.arguments!!.getInt("AthleteId"))
        // Popping back returns to the same list, so the next row can be clicked from it.
        nav.popBackStack()
        for ((text, destination) in listOf("liked" to R.id.likesFragment, "commented" to R.id.commentsFragment)) {
            row(list, text).performClick()
            assertEquals(destination, nav.currentDestination!!.id)
            assertEquals(workout, (nav.currentBackStackEntry!!.arguments!!.getSerializable("landeniaActivity") as Activity).id)
            nav.popBackStack()
        }
    }

    @Test
    fun subscriptionRequestsAreConfirmedOrDeclinedFromTheirRows() {
        val owner = newAccount("Ann", "Owner")
        val bob = newAccount("Bob", "Fan")
        val cid = newAccount("Cid", "Stranger")
        // While the property is set, the subscriptions made here show up as requests with confirm
        // and decline buttons on their rows; the finally clears it even if a call throws, so later
        // calls get plain subscriptions.
        System.setProperty("stub.privateProfiles", "true")
        try {
            for (requester in listOf(bob, cid)) api("POST", "/athlete/${owner.id}/subscribe", requester.token)
        } finally {
            System.clearProperty("stub.privateProfiles")
        }
        // Confirming and declining send PATCH requests, so PATCH is admitted before the buttons
        // are used.
        allowHttpPatch()
        val (_, list) = openNotifications(owner, rows = 2)
        val rows = listOf(row(list, "Bob Fan"), row(list, "Cid Stranger"))
        val buttons = rows.map { it.findViewById<View>(R.id.notification_item_buttons) }
        assertTrue(buttons.all { it.visibility == View.VISIBLE })

        rows[0].findViewById<View>(R.id.notification_item_button_confirm).performClick()
        rows[1].findViewById<View>(R.id.notification_item_button_decline).performClick()
        // Both answers are handled once both button bars are gone; the rows then turn to the
        // surface color, and only the confirmed requester stays a subscriber.
        waitUntil { buttons.all { it.visibility == View.GONE } }
        assertTrue(rows.all { color(it) == ContextCompat.getColor(app, R.color.colorSurface) })
        val subscribers = api("GET", "/athlete/${owner.id}/subscribers", owner.token)["athletes"].asJsonArray
        assertEquals(listOf(bob.id), subscribers.map { it.asJsonObject["id"].asInt })
    }

    @Test
    fun aReusedRowShowsTheButtonsOfItsOwnNotificationOnly() {
        val owner = newAccount("Ann", "Owner")
        val bob = newAccount("Bob", "Fan")
        val workout = newWorkout(owner)
        System.setProperty("stub.privateProfiles", "true")
        try {
            api("POST", "/athlete/${owner.id}/subscribe", bob.token)
        } finally {
            System.clearProperty("stub.privateProfiles")
        }
        api("POST", "/activity/$workout/like", bob.token)
        val (_, list) = openNotifications(owner, rows = 2)
        // Re-reads the children on every call, since the list rebinds its views when the data
        // changes.
        val buttons = { list.children.map { it.findViewById<View>(R.id.notification_item_buttons).visibility }.toList() }
        // Sorted because row order is not fixed; exactly one row, the request's, shows buttons.
        assertEquals(listOf(View.VISIBLE, View.GONE), buttons().sorted())

        // both rows, the request's among them, now show the (unread) like
        val like = storedNotifications().single { it.type == NotificationType.NEW_LIKE.typeName }.toNotification()
        // The view that held the request is bound again to a like, so its buttons must be hidden,
        // not left over from the earlier binding.
        ViewModelProvider(list.findFragment<Fragment>().requireActivity())[SharedViewModel::class.java].setNotifications(listOf(like, like))
        waitUntil { list.childCount == 2 && list.children.all { it.findViewById<TextView>(R.id.notification_item_message).text.contains("liked") } }
        assertEquals(listOf(View.GONE, View.GONE), buttons())
    }

    @Test
    fun badgeCountsUnreadAndLeavingTheScreenMarksThemRead() {
        val owner = newAccount()
        // Two new subscribers give the owner two unread notifications.
        repeat(2) { api("POST", "/athlete/${owner.id}/subscribe", newAccount().token) }
        signIn(owner)
        runNotificationCheck()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Looked up on each call, as the badge view may not exist until the activity has drawn it.
        val badge = { activity.findViewById<TextView?>(R.id.notification_badge_count) }
        waitUntil { badge()?.text == "2" && badge()!!.visibility == View.VISIBLE }
        val model = ViewModelProvider(activity)[SharedViewModel::class.java]
        waitUntil { model.unreadNotificationsCount == 2 }

        (badge()!!.parent as View).performClick()
        // Tapping the badge's parent opens the list; unread rows use notification_background,
        // while read rows above use colorSurface.
        val list = { activity.findViewById<RecyclerView?>(R.id.notifications_recycler_view) }
        waitUntil { list()?.childCount == 2 }
        assertTrue(list()!!.children.all { color(it) == ContextCompat.getColor(app, R.color.notification_background) })
        // Navigating up leaves the screen, which must mark every listed notification read in the
        // database, the view model and on the server.
        activity.onSupportNavigateUp()

        waitUntil { storedNotifications().all { it.readAt != null } && badge()?.visibility == View.GONE }
        waitUntil { model.unreadNotificationsCount == 0 } // the listed notifications are read too
        val onServer = api("GET", "/notification/get", owner.token)["notifications"].asJsonArray
        assertTrue(onServer.all { !it.asJsonObject["read_at"].isJsonNull })
    }

    /** Stores [account]'s notifications, then opens MainActivity as a tap on one of them does. */
    private fun openNotifications(account: Account, rows: Int): Pair<NavController, RecyclerView> {
        signIn(account)
        runNotificationCheck()
        // The "openFragment" extra makes MainActivity open the notifications screen at start; the
        // wait then requires exactly rows laid-out children.
        val intent = Intent(app, MainActivity::class.java).putExtra("openFragment", "NotificationsFragment")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.notifications_recycler_view)
        waitUntil { list.childCount == rows }
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return navHost.navController to list
    }

    /**
     * first throws when no row's message contains the text, which fails the test.
     */
    private fun row(list: RecyclerView, text: String) =
        list.children.first { it.findViewById<TextView>(R.id.notification_item_message).text.contains(text) }

    /**
     * The cast fails the test if a row's background is not a plain color.
     */
    private fun color(row: View) = (row.background as ColorDrawable).color

    /**
     * Volley's HurlStack sends PATCH through the JDK's HttpURLConnection, which (unlike Android's)
     * refuses it: admit it in place of TRACE (needs --add-opens java.base/java.net in surefire's argLine).
     */
    private fun allowHttpPatch() {
        // Reads by reflection the static array of method names HttpURLConnection accepts. The
        // TRACE entry is overwritten with PATCH in place; the array is static, so the change lasts
        // for the rest of the JVM and the check skips a second write.
        @Suppress("UNCHECKED_CAST")
        val methods = HttpURLConnection::class.java.getDeclaredField("methods").apply { isAccessible = true }.get(null) as Array<String>
        if ("PATCH" !in methods) methods[methods.indexOf("TRACE")] = "PATCH"
    }
}
