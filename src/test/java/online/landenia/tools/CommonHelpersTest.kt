package online.landenia.tools

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonHelpersTest {
    @Test
    fun compareVersionsComparesNumericPartsPaddingTheShorter() {
        assertEquals(-1, CommonHelpers.compareVersions("0.4.1", "0.5.0"))
        assertEquals(1, CommonHelpers.compareVersions("0.4.10", "0.4.9"))
        assertEquals(1, CommonHelpers.compareVersions("1.0", "0.9.9"))
        assertEquals(0, CommonHelpers.compareVersions("0.4", "0.4.0"))
    }

    @Test
    fun formatDateShowsServerUtcTimeInTheDeviceZoneRelativeToToday() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            val server = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000000'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val now = Date()
            val yesterday = Date(now.time - 24 * 3600_000L)
            val time = SimpleDateFormat("HH:mm", Locale.US)
            assertEquals("Сегодня в " + time.format(now), CommonHelpers.formatDate(server.format(now)))
            assertEquals("Вчера в " + time.format(yesterday), CommonHelpers.formatDate(server.format(yesterday)))
            assertEquals("06.03.2024 в 7:30", CommonHelpers.formatDate("2024-03-05T22:30:00.000000Z"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
