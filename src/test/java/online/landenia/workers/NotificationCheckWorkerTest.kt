/*
 * Runs NotificationCheckWorker through WorkManager with data on the server and checks three
 * results: what the worker stores in AppDatabase, what it posts to the NotificationManager, and
 * whether the work succeeds, retries or fails. The top-level helpers are also used by the
 * notifications screen tests. resetNotifications prepares WorkManager and empties the database
 * before a test, and stopWork cancels the work and waits after it. runNotificationCheck enqueues
 * one run and waits for a finished or retried state, and storedNotifications reads the stored
 * rows.
 */
package online.landenia.workers

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import online.landenia.Landenia
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.api
import online.landenia.data.NotificationType
import online.landenia.db.AppDatabase
import online.landenia.newAccount
import online.landenia.newWorkout
import online.landenia.signIn
import online.landenia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationCheckWorkerTest {
    /**
     * Getters, so each access reads the running test's application and its services.
     */
    private val app get() = RuntimeEnvironment.getApplication() as Landenia
    private val notificationManager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() = resetNotifications()

    @After
    fun tearDown() = stopWork()

    @Test
    fun likeReachesTheOwnerAsStoredAndSystemNotificationWhoseTapOpensTheNotificationsScreen() {
        val owner = newAccount("Ann", "Owner")
        val fan = newAccount("Bob", "Fan")
        api("POST", "/activity/${newWorkout(owner)}/like", fan.token)
        signIn(owner)

        // The like is stored unread and posted once, on the "default" channel with the like icon
        // and the stored message as its text.
        assertEquals(WorkInfo.State.SUCCEEDED, runNotificationCheck().state)
        val stored = storedNotifications().single()
        assertEquals(NotificationType.NEW_LIKE.typeName, stored.type)
        assertNull(stored.readAt)
        val posted = shadowOf(notificationManager).allNotifications.single()
        assertEquals("default", posted.channelId)
        assertEquals(R.drawable.like, posted.smallIcon.resId)
        assertEquals(stored.data.message, shadowOf(posted).contentText)

        // Sending the content intent records an activity start; the test then builds MainActivity
        // with that intent, as a tap would.
        posted.contentIntent.send()
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.notificationsFragment, navHost.navController.currentDestination!!.id)
        val list = activity.findViewById<RecyclerView>(R.id.notifications_recycler_view)
        waitUntil { list.childCount == 1 }
        // The row shows the message composed from the fan's name and the workout's title.
        assertEquals("Bob Fan liked your workout \"Morning ride\"",
            list.getChildAt(0).findViewById<TextView>(R.id.notification_item_message).text.toString())
    }

    @Test
    fun workerRetriesWithoutNetworkOrNewsFailsWithoutPermissionAndPostsEachNotificationOnce() {
        val athlete = newAccount()
        signIn(athlete)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the network can be restored after the offline run.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // With no active network the run asks to retry.
        assertRetried(runNotificationCheck())
        shadowOf(connectivity).setActiveNetworkInfo(network)

        shadowOf(notificationManager).setNotificationsEnabled(false)
        // With notifications disabled the run fails instead of retrying.
        assertEquals(WorkInfo.State.FAILED, runNotificationCheck().state)
        shadowOf(notificationManager).setNotificationsEnabled(true)

        assertRetried(runNotificationCheck()) // nothing on the server yet

        api("POST", "/athlete/${athlete.id}/subscribe", newAccount().token)
        assertEquals(WorkInfo.State.SUCCEEDED, runNotificationCheck().state)
        assertEquals(1, shadowOf(notificationManager).allNotifications.size)
        // After cancelAll a further run posts nothing and stores nothing new, so a notification
        // already stored is not posted again even when it is gone from the notification shade.
        notificationManager.cancelAll()
        assertEquals(WorkInfo.State.SUCCEEDED, runNotificationCheck().state)
        assertEquals(0, shadowOf(notificationManager).allNotifications.size)
        assertEquals(1, storedNotifications().size)
    }

    /**
     * A retried run is back in ENQUEUED after exactly one attempt; runNotificationCheck returns as
     * soon as this holds.
     */
    private fun assertRetried(info: WorkInfo) {
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(1, info.runAttemptCount)
    }
}

/**
 * Robolectric keeps static state between tests: stops the work of earlier tests, gives WorkManager a
 * fresh instance for this test's application (configured by Landenia's Configuration.Provider)
 * unless it has one, and empties the app's database.
 */
internal fun resetNotifications() {
    val app = RuntimeEnvironment.getApplication() as Landenia
    // The instance may still belong to the application of an earlier test.
    val current = WorkManagerImpl.getInstance(app)
    current.cancelAllWork().result.get() // checks that earlier tests left running would store their accounts' notifications here
    // Compared by identity because each test has its own Landenia, so an instance built for an
    // earlier one is replaced through setDelegate.
    if (current.applicationContext !== app) {
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
    }
    // Room rejects clearAllTables on the main thread, so it runs on a new thread, and join waits
    // until the tables are empty.
    thread { AppDatabase.getDatabase(app).clearAllTables() }.join()
}

/**
 * Cancels this test's work and waits until none runs, while WorkManager's database is still open:
 * Robolectric closes it after the test, and work still running then would fail on WorkManager's
 * threads, where ACRA ends the test JVM.
 */
internal fun stopWork() {
    val workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication())
    workManager.cancelAllWork().result.get()
    // Cancelling does not wait for a worker that is already running, so the test waits until the
    // processor reports no work.
    waitUntil { !workManager.processor.hasWork() }
}

/** Runs NotificationCheckWorker once through WorkManager, as MainActivity enqueues it. */
internal fun runNotificationCheck(): WorkInfo {
    val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
    val request = OneTimeWorkRequest.Builder(NotificationCheckWorker::class.java).build()
    workManager.enqueue(request)
    // Assigned inside the polled lambda; the value from the last poll, which met the condition, is
    // returned.
    lateinit var info: WorkInfo
    waitUntil {
        info = workManager.getWorkInfoById(request.id).get()!!
        // A finished state means the run succeeded, failed or was cancelled. A run that asked to
        // retry is back in ENQUEUED with runAttemptCount 1, which also ends the wait, while a new
        // request in ENQUEUED with count 0 keeps it waiting. The && binds before the ||.
        info.state.isFinished || info.runAttemptCount > 0 && info.state == WorkInfo.State.ENQUEUED
    }
    return info
}

/** The notifications in the app's database. */
internal fun storedNotifications() =
    runBlocking { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).notificationDao().getNotifications() }
