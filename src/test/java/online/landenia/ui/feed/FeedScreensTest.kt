/*
 * Tests the feed and the screens its items lead to. Accounts and workouts are made through
 * newAccount, newWorkout and api, MainActivity is started signed in, and the tests read list rows,
 * press buttons, pull to refresh and check NavController destinations. row waits both for the
 * adapter to hold the item and for its holder to be laid out, because each list is filled from a
 * reply. Some tests change shared state: the update-check preference, a system property that is
 * restored in finally, and the stored token.
 */
package online.landenia.ui.feed

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.NetworkDispatcher
import online.landenia.Account
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.api
import online.landenia.data.AppPreferences
import online.landenia.newAccount
import online.landenia.signIn
import online.landenia.newWorkout
import online.landenia.waitUntil
import online.landenia.runLooperFor
import online.landenia.withoutConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The main screen, the feed and the screens its items open, through MainActivity against the
 * stand-in. AthleteFragment's and NotificationsFragment's layouts are other jobs: for those only
 * the NavController's destination is checked, and the looper is not run after navigating there.
 */
@RunWith(RobolectricTestRunner::class)
class FeedScreensTest {
    private lateinit var activity: MainActivity
    /**
     * A getter, so each use looks up the nav host of the current activity, which start must have
     * set.
     */
    private val nav
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    private fun start(account: Account) {
        signIn(account)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * True when findViewsWithText finds at least one view in the window with this text, whichever
     * screen or list holds it.
     */
    private fun shows(text: String) =
        ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /** Row [position] of the list [listId], once the stand-in's reply has filled it. */
    private fun row(listId: Int, position: Int = 0): View {
        // A missing list or adapter counts as 0 items, so this waits until the reply has delivered
        // more than position items.
        waitUntil { activity.findViewById<RecyclerView>(listId)?.adapter?.itemCount ?: 0 > position }
        val list = activity.findViewById<RecyclerView>(listId)
        // Scrolling makes the list lay out a holder for a row that may be off screen, which the
        // next wait then finds.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun pullToRefresh(id: Int) {
        // No swipe gesture is simulated: the private listener is read by reflection and its
        // onRefresh is called directly, as at the end of a pull.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(activity.findViewById(id)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun assertAt(destination: Int, athleteId: Int? = null) {
        assertEquals(destination, nav.currentDestination!!.id)
        if (athleteId != null) assertEquals(athleteId, nav.currentBackStackEntry!!.arguments!!.getInt("AthleteId"))
    }

    /** A new account with one workout: 12.34 km in an hour, 120 m up, started now. */
    private fun athleteWithWorkout(name: String, firstName: String = "Ann"): Account =
        newAccount(firstName, "Rider").also { newWorkout(it, name, distance = 12340f, seconds = 3600f, ascent = 120) }

    /**
     * The first item in the account's own feed; tests call this right after athleteWithWorkout,
     * when that workout is the only one.
     */
    private fun workoutId(account: Account) =
        api("GET", "/feed", account.token)["activities"].asJsonArray[0].asJsonObject["id"].asInt

    @Test
    fun mainScreenShowsTheFeedWithBottomBarAndItsNotificationsItem() {
        start(newAccount())
        assertAt(R.id.feedFragment)
        val bottomBar = activity.findViewById<View>(R.id.nav_view)
        assertEquals(View.VISIBLE, bottomBar.visibility)

        // The badge view appears only after the menu is laid out, so the test waits for it before
        // clicking its parent.
        waitUntil { activity.findViewById<View>(R.id.notification_badge_count) != null }
        (activity.findViewById<View>(R.id.notification_badge_count).parent as View).performClick()
        assertAt(R.id.notificationsFragment)
        // The bottom bar is hidden on the notifications screen.
        assertEquals(View.GONE, bottomBar.visibility)
    }

    @Test
    fun feedShowsNoWorkoutsThenSubscribedWorkoutOnPullToRefresh() {
        val ann = athleteWithWorkout("Morning ride")
        val me = newAccount()
        start(me)
        // me subscribes to nobody yet, so the first load shows the no-workouts text.
        waitUntil { shows(activity.getString(R.string.feed_no_workouts_found)) }

        // The subscription comes after the first load, so only the refresh can show Ann's workout.
        api("POST", "/athlete/${ann.id}/subscribe", me.token)
        pullToRefresh(R.id.swipe_refresh_layout)
        val item = row(R.id.recycler_view)
        assertEquals("Morning ride", item.text(R.id.feed_item_title_text_view))
        assertEquals("Ann Rider", item.text(R.id.activityUserName))
        // The workout started now, so after the separator the date takes formatDate's same-day
        // form.
        assertTrue(item.text(R.id.activityStartedAt).startsWith("  ▪  Сегодня в "))
        assertEquals("-", item.text(R.id.localityText))
        // 12340 m is shown as 12.34 km; over 3600 s that is 12.34 km/h, shown to one decimal as
        // 12.3; the 120 m ascent is shown as 120.0.
        assertEquals(activity.getString(R.string.activity_distance, "12.34"), item.text(R.id.activityDistance))
        assertEquals(activity.getString(R.string.activity_average_speed, "12.3"), item.text(R.id.activityAvgSpeed))
        assertEquals(activity.getString(R.string.activity_elevation, "120.0"), item.text(R.id.activityAvgElevation))
        assertEquals("0", item.text(R.id.buttonComments))

        item.findViewById<View>(R.id.activityUserName).performClick()
        assertAt(R.id.athleteFragment, ann.id)
    }

    @Test
    fun feedShowsTheUnauthorizedTextForAnInvalidToken() {
        // A copy of a real account with its token replaced, so the server refuses it and the feed
        // shows the unauthorized text.
        start(newAccount().copy(token = "invalid"))
        waitUntil { shows(activity.getString(R.string.error_401)) }
    }

    @Test
    fun feedShowsTheNetworkTextWhenEveryConnectionIsRefused() {
        val me = newAccount()
        withoutConnection {
            start(me) // the update check is on, as by default
            waitUntil { shows(activity.getString(R.string.network_connection_error)) }
        }
    }

    @Test
    fun feedReportsANewerVersionOnlyWithTheUpdateCheckOn() {
        val me = athleteWithWorkout("Evening ride")
        val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // The earlier value of the system property is kept so finally can restore or clear it for
        // later tests.
        val latest = System.getProperty("stub.latestVersion")
        System.setProperty("stub.latestVersion", "0.5.0")
        try {
            // commit writes synchronously, so the activity built next already reads the check as
            // off.
            preferences.edit().putBoolean("check_for_update", false).commit()
            start(me)
            row(R.id.recycler_view)
            val newer = activity.getString(R.string.new_version_available, "0.5.0")
            // Gives a check time to show the notice if it ran, so its absence means something.
            runLooperFor(500)
            assertFalse(shows(newer))

            preferences.edit().putBoolean("check_for_update", true).commit()
            // The refresh reloads the feed, now with the check on.
            pullToRefresh(R.id.swipe_refresh_layout)
            waitUntil { shows(newer) }
        } finally {
            if (latest == null) System.clearProperty("stub.latestVersion") else System.setProperty("stub.latestVersion", latest)
        }
    }

    @Test
    fun likeSendsTheLikeThenOpensTheLikesList() {
        val ann = athleteWithWorkout("Hill climb")
        val me = newAccount()
        api("POST", "/athlete/${ann.id}/subscribe", me.token)
        start(me)
        val like = row(R.id.recycler_view).findViewById<TextView>(R.id.buttonLike)
        assertEquals("0", like.text.toString())
        like.performClick()
        waitUntil { like.text.toString() == "1" }
        // A liked button turns orange.
        assertEquals(activity.getColor(R.color.orange_700), like.currentTextColor)

        // A second click on an already liked button opens the likes list instead.
        like.performClick()
        assertAt(R.id.likesFragment)
    }

    @Test
    fun likesShareOneQueueReusedRowsShowTheirOwnStateAndARefusedTokenIsDropped() {
        val ann = athleteWithWorkout("First ride")
        newWorkout(ann, "Second ride")
        newWorkout(ann, "Third ride")
        val me = newAccount()
        api("POST", "/athlete/${ann.id}/subscribe", me.token)
        start(me)
        fun like(position: Int) = row(R.id.recycler_view, position).findViewById<TextView>(R.id.buttonLike)
        // Counts live Volley network dispatcher threads, to see how many request queues the likes
        // created.
        fun dispatchers() = Thread.getAllStackTraces().keys.count { it is NetworkDispatcher }
        val before = dispatchers()
        for (position in 0..2) {
            like(position).performClick()
            // Each like is waited for before the next, so every row shows its own reply.
            waitUntil { like(position).text.toString() == "1" }
        }
        // one queue of four network threads for all likes (and at most one more, the notification check's)
        assertTrue(dispatchers() - before <= 8)

        // a new workout takes the first row, which showed a liked one
        newWorkout(ann, "Fourth ride")
        pullToRefresh(R.id.swipe_refresh_layout)
        // The newest workout should move to the top after the refresh, pushing the liked ones down
        // a row.
        waitUntil { row(R.id.recycler_view).text(R.id.feed_item_title_text_view) == "Fourth ride" }
        // Row 0 now holds an unliked workout, and grey shows it did not keep the orange of the
        // liked item it showed before.
        assertEquals(activity.getColor(R.color.grey_dark), like(0).currentTextColor)
        assertEquals(activity.getColor(R.color.orange_700), like(1).currentTextColor)

        // a like refused for the token removes the stored token
        val preferences = AppPreferences(activity)
        // Replaced so the next like is sent with a token the server refuses.
        preferences.saveValue("token", "invalid")
        activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.notifyDataSetChanged() // rows read it at bind
        like(0).performClick()
        waitUntil { preferences.getValue("token") == null }
    }

    @Test
    fun ownWorkoutOpensItsLikesAndALikeOpensTheAthlete() {
        val ann = athleteWithWorkout("Long ride")
        val bob = newAccount("Bob", "Walker")
        // Bob likes Ann's workout through the API before Ann's app starts.
        api("POST", "/activity/${workoutId(ann)}/like", bob.token)
        start(ann)
        // On the athlete's own workout, the like button opens the likes list.
        row(R.id.recycler_view).findViewById<View>(R.id.buttonLike).performClick()
        assertAt(R.id.likesFragment)

        val like = row(R.id.likes_recycler_view)
        assertEquals("Bob Walker", like.text(R.id.like_item_user_name))
        // Clicking the like_item view inside the row opens the profile of the athlete who liked
        // it.
        like.findViewById<View>(R.id.like_item).performClick()
        assertAt(R.id.athleteFragment, bob.id)
    }

    @Test
    fun commentsArePostedAndOpenTheirAuthor() {
        val ann = athleteWithWorkout("Lake loop")
        start(ann)
        row(R.id.recycler_view).findViewById<View>(R.id.buttonComments).performClick()
        assertAt(R.id.commentsFragment)
        // The comments screen's views appear only after navigation settles, so the send button is
        // waited for.
        waitUntil { activity.findViewById<View>(R.id.buttonCommentsSendComment) != null }
        // The action bar subtitle shows the workout's name.
        assertEquals("Lake loop", activity.supportActionBar!!.subtitle)

        val send = activity.findViewById<View>(R.id.buttonCommentsSendComment)
        send.performClick()
        assertEquals("Введите текст комментария", ShadowToast.getTextOfLatestToast())
        val text = activity.findViewById<EditText>(R.id.editTextNewComment)
        text.setText("Nice loop")
        send.performClick()
        val comment = row(R.id.comments_recycler_view)
        assertEquals("Nice loop", comment.text(R.id.comment_text))
        // A successful post clears the input.
        assertEquals("", text.text.toString())

        // Clicking a comment opens its author's profile.
        comment.performClick()
        assertAt(R.id.athleteFragment, ann.id)
    }

    @Test
    fun shareOffersALinkWordedForOwnAndOthersWorkouts() {
        val ann = athleteWithWorkout("Coast ride")
        val bob = athleteWithWorkout("Park ride", "Bob")
        val annWorkout = workoutId(ann)
        val bobWorkout = workoutId(bob)
        // Bob subscribes to Ann, so his feed holds his own workout and hers.
        api("POST", "/athlete/${ann.id}/subscribe", bob.token)
        start(bob)
        fun shared(position: Int): String? {
            row(R.id.recycler_view, position).findViewById<View>(R.id.buttonShare).performClick()
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        }
        // Bob's own workout, made after Ann's, is expected at row 0 with the wording for one's own
        // workout; Ann's, at row 1, names her.
        assertEquals(activity.getString(R.string.share_link_text_my, "https://app.example/activities/$bobWorkout"), shared(0))
        assertEquals(activity.getString(R.string.share_link_text_athlete, "Ann Rider", "https://app.example/activities/$annWorkout"),
            shared(1))
    }
}
