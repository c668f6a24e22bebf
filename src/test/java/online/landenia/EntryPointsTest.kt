package online.landenia

import android.app.AlertDialog
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import java.net.URL
import org.acra.ACRA
import org.acra.dialog.CrashReportDialog
import org.acra.sender.JobSenderService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EntryPointsTest {
    private fun openLink(id: String): NavController {
        // The last path segment becomes the athlete id, so openLink("42") asks for athlete 42.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("landenia://app.example/athlete/$id"))
        // created only: starting would inflate AthleteFragment, whose layout (fragment_athlete) is not in this branch
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).create().get()
        // Creating the activity is enough for the NavController to have handled the link intent,
        // so its current destination can be read at once.
        return (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    @Test
    fun deepLinkOpensTheAthleteAndIgnoresABadId() {
        signIn(newAccount())
        // a device grants INTERNET at install; Robolectric grants nothing unless told
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
        val nav = openLink("42")
        assertEquals(R.id.athleteFragment, nav.currentDestination!!.id)
        // The id from the path reaches the destination as an Int argument.
        assertEquals(42, nav.currentBackStackEntry!!.arguments!!.getInt("athleteId"))
        // A non-numeric id and one too large for an Int both leave the controller on feedFragment
        // instead of the athlete screen.
        for (bad in listOf("abc", "99999999999")) assertEquals(R.id.feedFragment, openLink(bad).currentDestination!!.id)
    }

    @Test
    fun crashReportIsSentAfterTheDialog() {
        val app = RuntimeEnvironment.getApplication()
        // the non-fatal path: an uncaught crash makes ACRA end the process, and with it the test JVM
        ACRA.errorReporter.handleException(RuntimeException("crash-marker-8"))
        // handleException starts the crash dialog activity instead of sending at once, so the
        // started intent must name CrashReportDialog.
        val dialogIntent = shadowOf(app).nextStartedActivity
        assertEquals(CrashReportDialog::class.java.name, dialogIntent.component!!.className)
        // setup() shows the dialog. Clicking its positive button is what hands the report on to be
        // sent.
        Robolectric.buildActivity(CrashReportDialog::class.java, dialogIntent).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Robolectric only records scheduled jobs: run ACRA's job service as the system would
        val jobs = app.getSystemService(JobScheduler::class.java)
        // waitUntil keeps pumping the main looper, since the send job may not be scheduled at
        // once.
        waitUntil { jobs.allPendingJobs.isNotEmpty() }
        val job = jobs.allPendingJobs[0]
        // The JobParameters carry the pending job's id and extras, so onStartJob works on the job
        // the dialog scheduled.
        Robolectric.buildService(JobSenderService::class.java).create().get().onStartJob(
            JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null))
        // Passes once the crash-report server's reply contains the marker, which shows the report
        // left the app.
        waitUntil { URL("https://crash-reports.example/api/report/crash").readText().contains("crash-marker-8") }
    }
}
