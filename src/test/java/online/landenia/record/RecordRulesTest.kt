/*
 * Checks the rules behind the recorded figures. It covers elevation gain and loss in
 * LocationService with and without a barometer, the KalmanFilter's smoothing, roundedDistance's
 * units, and the figures FITWriter puts in a file. withService creates a real LocationService and
 * feeds it fixes through onLocationChanged. The figures are read back from the service's static
 * LiveData, which clearRecordingFigures resets after each block.
 */
package online.landenia.record

import android.hardware.Sensor
import android.hardware.SensorManager
import com.garmin.fit.Sport
import java.io.File
import online.landenia.services.KalmanFilter
import online.landenia.services.LocationService
import online.landenia.tools.CommonHelpers.Companion.roundedDistance
import online.landenia.tools.FITWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecordRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs [block] on a created LocationService, destroyed afterwards so its static LiveData rest. */
    private fun withService(block: (LocationService) -> Unit) {
        val controller = Robolectric.buildService(LocationService::class.java).create()
        // finally clears the figures even when an assertion fails, so the next block starts from
        // nulls.
        try { block(controller.get()) } finally { controller.destroy(); clearRecordingFigures() }
    }

    /**
     * Both values must be set after a fix, or !! throws.
     */
    private fun gainAndLoss() = listOf(LocationService.elevationGainData.value!!, LocationService.elevationLossData.value!!)

    @Test
    fun altitudeGainAndLossNeedAMoveOverTheThresholdAndAChangeOfAMetre() {
        // GPS only: the threshold is 10 m, and the Kalman filter lags a climb a little (119.12 for 120)
        withService { s ->
            listOf(0.0 to 100.0, 8.0 to 120.0, 20.0 to 120.0, 32.0 to 120.5, 44.0 to 100.0).mapIndexed { i, (north, altitude) ->
                s.onLocationChanged(fix(north, i, altitude = altitude, accuracy = 10f))
                // Snapshot after each fix. A move of 8 m counts nothing. The fix 20 m from the
                // first adds the filtered climb of 19.12. The half-metre rise leaves the gain
                // unchanged, and the fall back to 100 m adds 19.12 of loss.
                gainAndLoss()
            }.zip(listOf(0.0 to 0.0, 0.0 to 0.0, 19.12 to 0.0, 19.12 to 0.0, 19.12 to 19.12)).forEach { (got, want) ->
                assertEquals(want.first, got[0], 0.01)
                assertEquals(want.second, got[1], 0.01)
            }
        }
        // with a barometer the threshold is 2 m, and the altitude comes from the pressure
        val pressure = addSensor(Sensor.TYPE_PRESSURE)
        withService { s ->
            sense(pressure, 1000f)
            // The first fix takes its altitude from the 1000 hPa reading.
            s.onLocationChanged(fix(0.0, 0))
            sense(pressure, 997.6f)
            s.onLocationChanged(fix(3.0, 1))
            fun altitude(hPa: Float) = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, hPa).toDouble()
            // The gain is exactly the difference of the two pressure altitudes, with nothing lost
            // to smoothing, and 3 m of movement is enough here.
            assertEquals(listOf(altitude(997.6f) - altitude(1000f), 0.0), gainAndLoss())
        }
        // fixes 1 m apart add up to the threshold: at 10 m from the first one the climb counts
        withService { s ->
            (0..10).forEach { s.onLocationChanged(fix(it.toDouble(), it, altitude = if (it == 0) 100.0 else 110.0, accuracy = 10f)) }
            // The first fix is at 100 m and the rest at 110 m. The gain counts once the 1 m steps
            // add up to 10 m, at the filtered 9.98.
            assertEquals(9.98, gainAndLoss()[0], 0.01)
            assertEquals(0.0, gainAndLoss()[1], 0.0)
        }
    }

    @Test
    fun kalmanFilterMovesPartWayAndFollowsFasterAfterAJump() {
        val filter = KalmanFilter(0.1, 0.1, 100.0)
        // From 100, a jump to 110 moves the estimate 4.762 of the 10 gap. The repeat then moves it
        // 4.458 of the remaining 5.238, a larger share.
        assertEquals(listOf(100.0, 104.762, 109.220), listOf(100.0, 110.0, 110.0).map { filter.update(it) }.map { Math.round(it * 1000) / 1000.0 })
    }

    @Test
    fun roundedDistanceGivesKilometresFrom1000MetresAndTenthsBelow() {
        // 1234 m gives 1.234 and 1000 m gives 1, in kilometres. 999.96 stays in metres but rounds
        // to 1000, and 12.34 and 12.36 round to tenths.
        assertEquals(listOf(1.234f, 1f, 1000f, 12.3f, 12.4f), listOf(1234f, 1000f, 999.96f, 12.34f, 12.36f).map { roundedDistance(it) })
    }

    @Test
    fun fitWriterTakesSessionDistanceFromTheServiceAndLapDistanceFromTheFixes() {
        withService { s ->
            s.onLocationChanged(fix(0.0, 0))
            // The service has now measured 40 m, which the session takes. The fixes given to the
            // writer below span 250 m, which goes to the lap.
            s.onLocationChanged(fix(40.0, 1))
            val fixes = listOf(fix(0.0, 0, speed = 4f), fix(100.0, 10, speed = 6f), fix(250.0, 30, speed = null))
            val file = File(app.filesDir, "workout.fit")
            val writer = FITWriter(app)
            // The 7.4 passed here is the elevation gain that shows up below as total ascent 7.
            writer.writeFitFile(fixes[0].time, file, fixes, 7.4)

            val fit = readFit(file)
            val session = fit.sessionMesgs.single()
            assertEquals(Sport.CYCLING, session.sport) // the default type
            assertEquals(3, fit.recordMesgs.size)
            assertEquals(250f, fit.lapMesgs.single().totalDistance, 0.1f)
            assertEquals(40f, session.totalDistance, 0.1f)
            // Both times run from the first fix to the last, 0 to 30 s.
            assertEquals(listOf(30f, 30f), listOf(session.totalElapsedTime, session.totalTimerTime))
            // The highest fix speed, 6, is the session's maximum.
            assertEquals(6f, session.maxSpeed)
            assertEquals(10f / 3, session.avgSpeed, 0.001f) // the fix without speed counts as 0
            assertEquals(listOf(7, 0), listOf(session.totalAscent, session.totalDescent))
            assertNull(session.totalCycles) // steps are written for walking only

            // the same writer's next file holds the next trip's messages only
            val next = File(app.filesDir, "next.fit")
            writer.writeFitFile(fixes[0].time, next, fixes.take(2), 0.0)
            assertEquals(listOf(2, 1), readFit(next).let { listOf(it.recordMesgs.size, it.sessionMesgs.size) })
        }
    }
}
