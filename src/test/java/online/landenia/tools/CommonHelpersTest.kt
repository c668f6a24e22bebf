/*
 * Tests three CommonHelpers functions under Robolectric: version comparison, the update APK
 * download with its install hand-off, and formatting of server UTC timestamps. The download test
 * fills the public Downloads folder with an older APK, then triggers completion by broadcasting
 * the download-complete intent and idling the main looper. The date test changes the default time
 * zone and restores it in finally.
 */
package online.landenia.tools

import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonHelpersTest {
    @Test
    fun compareVersionsComparesNumericPartsPaddingTheShorter() {
        assertEquals(-1, CommonHelpers.compareVersions("0.4.1", "0.5.0"))
        // Parts compare as numbers, so 10 beats 9 even though the string "10" sorts before "9".
        assertEquals(1, CommonHelpers.compareVersions("0.4.10", "0.4.9"))
        assertEquals(1, CommonHelpers.compareVersions("1.0", "0.9.9"))
        // 0.4 is padded to 0.4.0, so a missing part counts as zero and the two versions are equal.
        assertEquals(0, CommonHelpers.compareVersions("0.4", "0.4.0"))
    }

    @Test
    fun updateDownloadReplacesAnEarlierFileAndInstallsOnceItCompletes() {
        val app = RuntimeEnvironment.getApplication()
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath()) // as on a device, where Download lies in it
        val earlier = File(downloads, "app-update.apk").apply { writeText("an earlier update") }
        // This is a lambda, so each call counts the receivers registered for download completion
        // at that moment.
        val receivers = { shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) } }
        CommonHelpers.downloadUpdateApk("https://app.example/app-update.apk", app)
        assertFalse("the new download keeps the name that is installed", earlier.exists())
        assertEquals(1, receivers())

        // the download manager numbers its downloads from 0
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        shadowOf(Looper.getMainLooper()).idle()
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // Handling the completion unregisters the receiver, so a later completion does not start a
        // second install.
        assertEquals(0, receivers())
    }

    @Test
    fun formatDateShowsServerUtcTimeInTheDeviceZoneRelativeToToday() {
        val zone = TimeZone.getDefault()
        // Tokyo is nine hours ahead of UTC and has no daylight saving, so a 24-hour step back
        // always lands on the previous calendar day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            val server = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000000'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val now = Date()
            val yesterday = Date(now.time - 24 * 3600_000L)
            // This formatter is created after the zone change, so it formats in Tokyo time, the
            // zone formatDate must show.
            val time = SimpleDateFormat("HH:mm", Locale.US)
            assertEquals("Сегодня в " + time.format(now), CommonHelpers.formatDate(server.format(now)))
            assertEquals("Вчера в " + time.format(yesterday), CommonHelpers.formatDate(server.format(yesterday)))
            // 22:30 UTC plus nine hours passes midnight, so both the day and the hour move, and
            // the hour is written without a leading zero.
            assertEquals("06.03.2024 в 7:30", CommonHelpers.formatDate("2024-03-05T22:30:00.000000Z"))
            assertEquals("06.03.2024 в 7:30", CommonHelpers.formatDate("2024-03-05T22:30:59.999999Z")) // microseconds
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
