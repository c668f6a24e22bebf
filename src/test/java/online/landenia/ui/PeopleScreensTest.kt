/*
 * Drives MainActivity's people screens under Robolectric: the athlete profile, the subscriptions
 * lists, search and the profile tab. Accounts come from newAccount and are linked through the
 * subscribe API call. Each test calls start first, then moves by NavController or by clicks, and
 * waits with waitUntil for replies before reading text. Helpers read list rows, rebind a row to
 * another item to check how it resets, read share-chooser and subscribe-dialog text, and leave a
 * screen while its reply is still pending.
 */
package online.landenia.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import online.landenia.Account
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.api
import online.landenia.newAccount
import online.landenia.runLooperFor
import online.landenia.signIn
import online.landenia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PeopleScreensTest {
    private lateinit var activity: MainActivity
    /**
     * start sets these together with activity; every helper reads them, so start must run first.
     */
    private lateinit var nav: NavController

    /**
     * Signs in before the activity is built, so MainActivity starts with the account; the
     * deep-link test passes its intent here.
     */
    private fun start(me: Account, intent: Intent? = null) {
        signIn(me)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    /**
     * The token's owner, who, becomes the subscriber; to's id goes in the path.
     */
    private fun subscribe(who: Account, to: Account) = api("POST", "/athlete/${to.id}/subscribe", who.token)
    private fun text(id: Int) = activity.findViewById<TextView?>(id)?.text?.toString()
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun row(listId: Int, index: Int): View {
        // The list is filled only after a reply, so this waits until the layout manager has laid
        // out a view at that index.
        waitUntil { activity.findViewById<RecyclerView?>(listId)?.layoutManager?.findViewByPosition(index) != null }
        return activity.findViewById<RecyclerView>(listId).layoutManager!!.findViewByPosition(index)!!
    }
    private fun rowText(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** A new row of the list [listId] bound to item [first], then to item [then], as RecyclerView reuses a row. */
    private fun reusedRow(listId: Int, first: Int, then: Int): View {
        val list = activity.findViewById<RecyclerView>(listId)
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(first))
        adapter.bindViewHolder(holder, first)
        // Binding the same holder a second time shows whether binding resets every view the first
        // bind set, such as the subscribe button.
        adapter.bindViewHolder(holder, then)
        return holder.itemView
    }

    /** Opens or asks with [ask], leaves the screen before the reply comes, then lets the reply come. */
    private fun leaveBeforeTheReply(ask: () -> Unit) {
        val fragments = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager
        ask()
        // Commits the navigation started by ask, so the screen exists before it is popped.
        fragments.executePendingTransactions()
        nav.popBackStack()
        fragments.executePendingTransactions()
        // A reply pending for the popped screen now arrives; nothing is asserted, so the test only
        // requires that handling it does not throw.
        runLooperFor(1000)
    }

    /** Clicks a subscribe button and returns the message of the dialog it opens. */
    private fun subscribeVia(button: View): String {
        // Kept so the wait below accepts only a dialog opened by this click, not one left from an
        // earlier subscribe.
        val before = ShadowDialog.getLatestDialog()
        button.performClick()
        waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before } }
        return (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    private fun chooserText(): String {
        // Share buttons start a chooser, and the shared text is in the intent wrapped under
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    private fun assertAt(destination: Int, athleteId: Int? = null, type: String? = null) {
        assertEquals(destination, nav.currentDestination!!.id)
        // AthleteId and type are the keys the tests pass in bundleOf when they navigate to these
        // screens.
        val args = nav.currentBackStackEntry!!.arguments!!
        if (athleteId != null) assertEquals(athleteId, args.getInt("AthleteId"))
        if (type != null) assertEquals(type, args.getString("type"))
        shadowOf(Looper.getMainLooper()).idle() // the screen opens
    }

    @Test
    fun deepLinkedProfileShowsTheAthleteAndSubscribesSharesAndOpensLists() {
        val me = newAccount()
        val greta = newAccount("Greta", "Hill")
        val a = newAccount()
        // Greta subscribes to me and to a, and a subscribes to Greta, so her profile should show 2
        // following and 1 follower.
        subscribe(greta, me); subscribe(greta, a); subscribe(a, greta)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET) // MainActivity handles links once granted
        start(me, Intent(Intent.ACTION_VIEW, Uri.parse("landenia://app.example/athlete/${greta.id}")))

        waitUntil { text(R.id.athleteName) == "Greta Hill" }
        // The nickname is the part of the email before the at sign, prefixed with @.
        assertEquals("@" + greta.email.substringBefore('@'), text(R.id.athleteNickName))
        assertEquals("2", text(R.id.followingCount))
        assertEquals("1", text(R.id.followersCount))

        click(R.id.athleteShare)
        assertEquals(activity.getString(R.string.athlete_share_text, "Greta Hill", "https://app.example/athlete/${greta.id}"),
            chooserText())

        assertEquals("You are now subscribed to Greta Hill", subscribeVia(activity.findViewById(R.id.athleteButtonSubscribe)))
        // After subscribing, the whole layout of the subscribe button is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.athleteButtonSubscribeLayout).visibility)

        click(R.id.followingLayout)
        assertAt(R.id.subscriptionsFragment, greta.id, "subscriptions")
        nav.popBackStack()
        // Popping back rebuilds the profile, so this waits for its reply before clicking the next
        // count.
        waitUntil { text(R.id.athleteName) == "Greta Hill" }
        click(R.id.followersLayout)
        assertAt(R.id.subscriptionsFragment, greta.id, "subscribers")
    }

    @Test
    fun subscriptionsListShowsAthletesSubscribesOpensProfilesAndReportsAnEmptyList() {
        val me = newAccount()
        val greta = newAccount("Greta", "Hill")
        val otto = newAccount("Otto", "Lind")
        val pia = newAccount("Pia", "Lind")
        // Only Greta subscribes to Otto, so her subscriptions list has one row, Otto, and me is
        // not yet subscribed to him.
        subscribe(greta, otto)
        start(me)

        nav.navigate(R.id.subscriptionsFragment, bundleOf("AthleteId" to greta.id, "type" to "subscriptions"))
        val otto0 = row(R.id.subscriptions_list, 0)
        assertEquals("Otto Lind", rowText(otto0, R.id.subscription_item_user_name))
        val button = otto0.findViewById<View>(R.id.subscription_item_button_subscribe)
        assertEquals("You are now subscribed to Otto Lind", subscribeVia(button))
        assertEquals(View.GONE, button.visibility)

        // Clicking the row, not its button, opens that athlete's profile.
        otto0.performClick()
        assertAt(R.id.athleteFragment, otto.id)
        waitUntil { text(R.id.athleteName) == "Otto Lind" }

        // Otto subscribes to nobody, so the list is empty and the screen shows the no-results
        // toast.
        nav.navigate(R.id.subscriptionsFragment, bundleOf("AthleteId" to otto.id, "type" to "subscriptions"))
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.search_no_results_text) }
        nav.popBackStack()
        leaveBeforeTheReply { nav.navigate(R.id.subscriptionsFragment, bundleOf("AthleteId" to otto.id, "type" to "subscriptions")) }

        // a row that showed an athlete to subscribe to, reused for one already subscribed to
        subscribe(greta, pia)
        // Greta now has two subscriptions: Otto, whom me subscribed to above, and Pia, whom me has
        // not.
        nav.navigate(R.id.subscriptionsFragment, bundleOf("AthleteId" to greta.id, "type" to "subscriptions"))
        row(R.id.subscriptions_list, 1)
        // The reply's order is not assumed, so Otto's row is found by name.
        val ottoAt = (0..1).first { rowText(row(R.id.subscriptions_list, it), R.id.subscription_item_user_name) == "Otto Lind" }
        // Binds Pia's row, whose subscribe button is shown, and then Otto's; his button must end
        // up hidden.
        val reused = reusedRow(R.id.subscriptions_list, first = 1 - ottoAt, then = ottoAt)
        assertEquals(View.GONE, reused.findViewById<View>(R.id.subscription_item_button_subscribe).visibility)
    }

    @Test
    fun searchListsAthletesRefusesBlankQueriesSubscribesOpensProfilesAndInvites() {
        val me = newAccount()
        // nanoTime makes the name unique, so the search finds only this account, as the itemCount
        // check expects.
        val name = "Quill${System.nanoTime()}"
        val found = newAccount(name, "Ray")
        start(me)
        nav.navigate(R.id.searchFragment)
        shadowOf(Looper.getMainLooper()).idle()
        val input = activity.findViewById<TextView>(R.id.search_input)

        input.text = "   "
        click(R.id.search_button)
        // A blank query is refused at once with a toast, so no reply is waited for.
        assertEquals("Please enter a search query", ShadowToast.getTextOfLatestToast())

        input.text = "nobody-by-this-name"
        click(R.id.search_button)
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.search_no_results_text) }

        input.text = name
        click(R.id.search_button)
        val first = row(R.id.search_list, 0)
        assertEquals("$name Ray", rowText(first, R.id.search_item_user_name))
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.search_list).adapter!!.itemCount)
        val button = first.findViewById<View>(R.id.search_item_button_subscribe)
        assertEquals("You are now subscribed to $name Ray", subscribeVia(button))
        assertEquals(View.GONE, button.visibility)

        click(R.id.search_invite_friends_button)
        // The invite link carries the signed-in athlete's own id.
        assertEquals(activity.getString(R.string.invite_friends_text, "https://fitness.example/athlete/${me.id}"), chooserText())

        first.performClick()
        assertAt(R.id.athleteFragment, found.id)

        // a row that showed an athlete to subscribe to, reused for one already subscribed to
        nav.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        // Two new accounts share this first name and me subscribes only to Sol, so just one of the
        // two rows shows a subscribe button.
        val pair = "Pair${System.nanoTime()}"
        newAccount(pair, "Ray")
        subscribe(me, newAccount(pair, "Sol"))
        activity.findViewById<TextView>(R.id.search_input).text = pair
        click(R.id.search_button)
        row(R.id.search_list, 1)
        val solAt = (0..1).first { rowText(row(R.id.search_list, it), R.id.search_item_user_name) == "$pair Sol" }
        // As in the subscriptions test, this binds Ray's row first and then Sol's, whose button
        // must end up hidden.
        val reused = reusedRow(R.id.search_list, first = 1 - solAt, then = solAt)
        assertEquals(View.GONE, reused.findViewById<View>(R.id.search_item_button_subscribe).visibility)

        leaveBeforeTheReply {
            activity.findViewById<TextView>(R.id.search_input).text = "nobody-by-this-name"
            click(R.id.search_button)
        }
    }

    @Test
    fun profileTabShowsTheSignedInAthleteAndOpensItsScreens() {
        val me = newAccount("Ada", "Stone")
        val a = newAccount()
        val b = newAccount()
        // me subscribes to a and b, and a subscribes to me, which gives 2 subscriptions and 1
        // subscriber.
        subscribe(me, a); subscribe(me, b); subscribe(a, me)
        start(me)
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.infoFragment

        waitUntil { text(R.id.profileAthleteName) == "Ada Stone" }
        assertEquals("@" + me.email.substringBefore('@'), text(R.id.profileAtheteNickname))
        assertEquals("Subscriptions: 2", text(R.id.profileAtheleteSubscriptions))
        assertEquals("Subscribers: 1", text(R.id.profileAtheleteSubscribers))

        // Returns to the profile tab and waits until it shows its athlete again, so the next click
        // finds its views.
        fun back() { nav.popBackStack(); waitUntil { text(R.id.profileAthleteName) == "Ada Stone" } }
        click(R.id.profileAtheleteSubscriptions)
        assertAt(R.id.subscriptionsFragment, me.id, "subscriptions")
        back()
        click(R.id.profileAtheleteSubscribers)
        assertAt(R.id.subscriptionsFragment, me.id, "subscribers")
        back()
        click(R.id.profileAtheleteProfileTitle)
        assertAt(R.id.athleteFragment, me.id)
        back()
        // Search and settings are reached through options-menu items, not through views.
        shadowOf(activity).clickMenuItem(R.id.action_search)
        assertAt(R.id.searchFragment)
        back()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        // Destination only: the settings screen itself (xml/root_preferences) is SettingsTest's.
        assertEquals(R.id.settingsFragment, nav.currentDestination!!.id)
    }
}
