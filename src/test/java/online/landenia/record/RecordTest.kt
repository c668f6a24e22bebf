/*
 * Robolectric tests of the record screen and LocationService. They cover RecordFragment inside
 * MainActivity, the start checks, the foreground notification, stats from simulated fixes and
 * sensors, periodic storage of fixes in the locations table, pause and resume, and the FIT file
 * written at stop and uploaded at a later start. deliverCommand hands on the intent the fragment
 * started, creating the service on the first command and reusing it for later ones. The top-level
 * helpers build fixes, add fake sensors and read FIT files, and RecordRulesTest uses them too.
 */
package online.landenia.record

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.app.NotificationManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garmin.fit.DateTime
import com.garmin.fit.Decode
import com.garmin.fit.FitListener
import com.garmin.fit.FitMessages
import com.garmin.fit.Sport
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.time.Duration
import java.util.Date
import kotlin.math.roundToLong
import kotlinx.coroutines.runBlocking
import online.landenia.Account
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.api
import online.landenia.data.AppPreferences
import online.landenia.databinding.FragmentRecordBinding
import online.landenia.db.AppDatabase
import online.landenia.newAccount
import online.landenia.runLooperFor
import online.landenia.services.LocationService
import online.landenia.signIn
import online.landenia.ui.RecordFragment
import online.landenia.ui.record.ActivityTypeListDialogFragment
import online.landenia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

/** Reads a FIT file back with the Garmin FIT SDK. */
fun readFit(file: File): FitMessages =
    FitListener().also { l -> file.inputStream().use { Decode().read(it, l) } }.fitMessages

/** LocationService keeps its figures in static LiveData, which outlive a test: clear them as a new process has them. */
fun clearRecordingFigures() = LocationService::class.java.declaredFields
    .filter { it.name.endsWith("Data") && MutableLiveData::class.java.isAssignableFrom(it.type) }
    .forEach { it.isAccessible = true; @Suppress("UNCHECKED_CAST") (it.get(null) as MutableLiveData<Any?>).value = null }

/** A fix [north] metres north of 52° N 4° E, [second] seconds into the recording. */
fun fix(north: Double, second: Int, speed: Float? = 5f, altitude: Double? = null, accuracy: Float = 3f) =
    Location(GPS_PROVIDER).apply {
        // Latitude grows with north and longitude stays fixed, so every fix lies on one meridian.
        latitude = 52.0 + north / 111_250
        longitude = 4.0
        // Both clocks advance one second per step of second, so fix order is the same on wall and
        // elapsed time.
        time = 1_700_000_000_000L + second * 1000L
        elapsedRealtimeNanos = second * 1_000_000_000L
        // A null speed or altitude leaves the fix without that value rather than setting zero.
        speed?.let { this.speed = it }
        altitude?.let { this.altitude = it }
        this.accuracy = accuracy
    }

/**
 * A getter, so each call uses the sensor manager of the current application.
 */
private val sensors get() = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)

/**
 * Adds a fake sensor of that type to the shadow sensor manager; the tests add sensors before the
 * service starts.
 */
fun addSensor(type: Int): Sensor = ShadowSensor.newInstance(type).also { shadowOf(sensors).addSensor(it) }

fun sense(sensor: Sensor, value: Float) {
    // The reading goes to every listener registered for the sensor.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(value)).build())
    // Idling afterwards runs whatever the reading posted to the main thread before the caller
    // checks the screen.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class RecordTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val prefs = AppPreferences(app)
    private val locations = app.getSystemService(LocationManager::class.java)
    private val dao = AppDatabase.getDatabase(app).locationDao()
    /**
     * Kept across commands, so pause, resume and stop reach the same service instance.
     */
    private var service: ServiceController<LocationService>? = null
    /**
     * Every fix drive() sent, in order; its size also sets the next fix's second.
     */
    private val sent = mutableListOf<Location>()

    @After
    fun stopService() {
        clearRecordingFigures()
        // Destroys the service only if one was created during the test.
        service?.destroy()
    }

    private fun fragment(activity: MainActivity): RecordFragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // After navigation, the record screen is the nav host's primary navigation fragment.
        // Navigating away and back gives a new instance.
        return host.childFragmentManager.primaryNavigationFragment as RecordFragment
    }

    private fun openRecord(account: Account = newAccount()): Pair<MainActivity, FragmentRecordBinding> {
        signIn(account)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the bottom item navigates to the record screen, and the idle lets the
        // navigation finish.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.recordFragment
        looper.idle()
        return activity to fragment(activity).binding
    }

    private fun allowRecording() {
        // Grants the battery-optimisation exemption and the location and activity-recognition
        // permissions, which are the checks the start button runs before the GPS check.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACTIVITY_RECOGNITION)
    }

    /** Hands the command RecordFragment sent on to LocationService, as the platform would. */
    private fun deliverCommand(): LocationService {
        looper.idle()
        val intent = shadowOf(app).nextStartedService
        // The first command creates the service; later ones reuse the same controller with the new
        // intent.
        service = service?.withIntent(intent)?.startCommand(0, 0)
            ?: Robolectric.buildService(LocationService::class.java, intent).create().startCommand(0, 0)
        looper.idle()
        return service!!.get()
    }

    private fun drive(north: Double) {
        // Seconds count from 1, one more per fix sent.
        val location = fix(north, sent.size + 1)
        sent += location
        // The fix reaches the service through its location-manager listener, unlike
        // RecordRulesTest's direct onLocationChanged calls.
        shadowOf(locations).simulateLocation(location)
        looper.idle()
    }

    /**
     * single() requires exactly one polyline overlay on the map.
     */
    private fun track(b: FragmentRecordBinding) = b.mapView.overlays.filterIsInstance<Polyline>().single().actualPoints
    private fun storedFixes() = runBlocking { dao.getAllLocations() }.size
    /**
     * Titles of the actions on the latest foreground notification, for example Pause and Stop.
     */
    private fun actions(s: LocationService) = shadowOf(s).lastForegroundNotification.actions.map { it.title.toString() }
    private fun dialogText() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun screenShowsPlaceholdersCentresOnSavedLocationAndTogglesMapAndCoordinates() {
        // Stored as strings under location_prefs; the centre button should move the map to this
        // point.
        app.getSharedPreferences("location_prefs", Context.MODE_PRIVATE).edit()
            .putString("last_latitude", "48.85").putString("last_longitude", "2.35").commit()
        val (_, b) = openRecord()

        // Before any fix or sensor reading, each stat shows its placeholder.
        assertEquals(
            listOf("Speed: 0 km/h", "Distance: 0", "Altitude: 0 m", "Pressure: - hPa", "Elevation gain: 0 m",
                "Elevation loss: 0 m", "Steps: 0", "Latitude: 0.000000", "Longitude: 0.000000"),
            listOf(b.speedTextView, b.distanceTextView, b.altitudeTextView, b.pressureTextView, b.elevationGainTextView,
                b.elevationLossTextView, b.stepsCountTextView, b.latitudeTextView, b.longitudeTextView).map { it.text.toString() })

        // Moving the map away first proves that the button is what brings it back.
        b.mapView.controller.setCenter(GeoPoint(0.0, 0.0))
        b.centerLocationButton.performClick()
        assertEquals(48.85, b.mapView.mapCenter.latitude, 1e-4)
        assertEquals(2.35, b.mapView.mapCenter.longitude, 1e-4)

        // The stats button toggles between the map and the coordinates, and a second click
        // restores the map.
        b.buttonStats.performClick()
        assertEquals(View.GONE to View.VISIBLE, b.mapContainer.visibility to b.coordinatesContainer.visibility)
        b.buttonStats.performClick()
        assertEquals(View.VISIBLE to View.GONE, b.mapContainer.visibility to b.coordinatesContainer.visibility)
    }

    @Test
    fun activityTypeSheetMarksTheSavedTypeAndSavesATap() {
        val (activity, b) = openRecord()
        b.buttonActivityType.performClick()
        looper.idle()
        val sheet = fragment(activity).childFragmentManager.findFragmentByTag("dialog") as ActivityTypeListDialogFragment
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.activity_type_list_dialog_list)
        val texts = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.text) }
        // One row per type in this order. With nothing saved, only Ride is marked red.
        assertEquals(listOf("Ride", "Walk", "Stand-up paddleboarding", "Run"), texts.map { it.text.toString() })
        assertEquals(listOf(true, false, false, false), texts.map { it.currentTextColor == app.getColor(R.color.red) })

        // Tapping the fourth row, Run, saves RUNNING, swaps the button's icon and closes the
        // sheet.
        rows.getChildAt(3).performClick()
        looper.idle()
        assertEquals("RUNNING", prefs.getValue(prefs.ACTIVITY_TYPE_KEY))
        assertEquals(R.drawable.activity_run, shadowOf(b.buttonActivityType.icon).createdFromResId)
        assertNull(fragment(activity).childFragmentManager.findFragmentByTag("dialog"))
    }

    @Test
    fun startRunsTheChecksThenFixesAndSensorsShowAsStatsAndTrack() {
        prefs.saveValue(prefs.ACTIVITY_TYPE_KEY, "WALKING") // steps are counted for walking and running
        val pressure = addSensor(Sensor.TYPE_PRESSURE)
        val steps = addSensor(Sensor.TYPE_STEP_COUNTER)
        val (activity, b) = openRecord()

        // each check in turn stops the chain with its dialog, and no service starts
        b.startButton.performClick()
        // The battery check comes first, so with nothing granted its dialog is the one shown.
        assertEquals(app.getString(R.string.dialog_powersave_message), dialogText())
        allowRecording()
        // With battery and permissions allowed, GPS being off is the next check that stops the
        // start.
        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, false)
        b.startButton.performClick()
        looper.idle()
        assertEquals(app.getString(R.string.enable_gps_message), dialogText())
        // Neither blocked attempt started the service.
        assertNull(shadowOf(app).nextStartedService)

        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, true)
        b.startButton.performClick()
        // With every check passing, the fragment starts LocationService, and deliverCommand runs
        // that command.
        val s = deliverCommand()
        val notification = shadowOf(s).lastForegroundNotification
        // The notification uses the location_service channel, which must also be registered with
        // the notification manager.
        assertEquals("location_service", notification.channelId)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("location_service"))
        assertEquals(listOf("Pause", "Stop"), actions(s))
        assertEquals("Pause", b.startButton.text.toString())
        // While recording, the type button is disabled and Stop is shown.
        assertTrue(!b.buttonActivityType.isEnabled && b.stopButton.visibility == View.VISIBLE)

        sense(pressure, 1000f)
        sense(steps, 5000f)
        // The step counter's readings are 12 apart, giving Steps: 12; the counter's absolute value
        // is never shown.
        sense(steps, 5012f)
        // Three fixes 15 m and 1 s apart, each carrying speed 5 m/s, which shows as 18.0 km/h.
        listOf(0.0, 15.0, 30.0).forEach { drive(it) }
        // The expected distance is the sum of distanceTo over consecutive fixes, measured the same
        // way the app sees them.
        val metres = sent.zipWithNext { x, y -> y.distanceTo(x) }.sum()
        // The fixes carry no altitude, so the altitude shown comes from the 1000 hPa reading.
        val altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, 1000f)
        assertEquals(
            listOf("Speed: 18.0 km/h", "Distance: %.0f m".format(metres), "Altitude: %.1f m".format(altitude),
                "Pressure: 1000.0 hPa", "Elevation gain: 0 m", "Elevation loss: 0 m", "Steps: 12",
                "Latitude: %.6f".format(sent.last().latitude), "Longitude: 4.000000"),
            listOf(b.speedTextView, b.distanceTextView, b.altitudeTextView, b.pressureTextView, b.elevationGainTextView,
                b.elevationLossTextView, b.stepsCountTextView, b.latitudeTextView, b.longitudeTextView).map { it.text.toString() })
        // The map track has one point per fix, in sending order.
        assertEquals(sent.map { it.latitude }, track(b).map { it.latitude })

        // every 10 s the fixes buffered since the last write go to the locations table; a new screen restores the track
        looper.idleFor(Duration.ofSeconds(10))
        // The write may land after idleFor returns, so waitUntil polls until the three buffered
        // fixes are stored.
        waitUntil { storedFixes() == 3 }
        drive(45.0)
        looper.idleFor(Duration.ofSeconds(10))
        // The next write adds only the fix sent since the last one, giving 4.
        waitUntil { storedFixes() == 4 }
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.feedFragment
        looper.idle()
        nav.selectedItemId = R.id.recordFragment
        looper.idle()
        // Leaving and returning builds a new RecordFragment.
        val again = fragment(activity).binding
        // The new screen refills its track with all four stored fixes, and the button still reads
        // Pause because the service keeps recording.
        waitUntil { track(again).size == 4 }
        assertEquals("Pause", again.startButton.text.toString())
    }

    @Test
    fun pauseStopsFixesUntilResume() {
        prefs.saveValue(prefs.ACTIVITY_TYPE_KEY, "WALKING")
        prefs.saveValue("upload.only.with.wifi", "true") // the file stays to be read
        val steps = addSensor(Sensor.TYPE_STEP_COUNTER)
        val (_, b) = openRecord()
        allowRecording()
        val stored = storedFixes()
        b.startButton.performClick()
        // Wall-clock bounds around the start command; the file's creation time must fall between
        // them.
        val before = System.currentTimeMillis()
        val s = deliverCommand()
        // The bounds are converted to FIT timestamps so they compare with the file's timeCreated.
        val started = DateTime(Date(before)).timestamp..DateTime(Date(System.currentTimeMillis())).timestamp
        sense(steps, 100f)
        drive(0.0)
        drive(100.0)

        // A second click on the same button pauses the recording.
        b.startButton.performClick()
        deliverCommand()
        assertEquals("Resume", b.startButton.text.toString())
        assertEquals(listOf("Resume", "Stop"), actions(s))
        // android.text is the notification's content text extra.
        assertEquals("Recording paused", shadowOf(s).lastForegroundNotification.extras.getString("android.text"))
        drive(200.0)
        // The fix sent while paused adds nothing, so the distance stays at 100 m.
        assertEquals("Distance: 100 m", b.distanceTextView.text.toString())
        looper.idleFor(Duration.ofSeconds(5))
        Thread.sleep(2000) // the file's times come from the wall clock, which the looper does not move

        b.startButton.performClick()
        deliverCommand()
        assertEquals("Pause", b.startButton.text.toString())
        assertEquals(listOf("Pause", "Stop"), actions(s))
        drive(300.0)
        // The resumed fix counts from the last fix before the pause, not from the paused one. That
        // is 100 m to 300 m, adding 200 m for a total of 300.
        assertEquals("Distance: 300 m", b.distanceTextView.text.toString())
        sense(steps, 110f)
        // 110 against the baseline of 100 read before the pause gives 10 steps.
        assertEquals("Steps: 10", b.stepsCountTextView.text.toString())

        // the write loop runs 10 s after the resume only, not also 10 s after the start
        looper.idleFor(Duration.ofSeconds(5))
        // Half a second of real time for any write to land, and still none has.
        runLooperFor(500)
        assertEquals(stored, storedFixes())
        looper.idleFor(Duration.ofSeconds(5))
        // The next 5 s make 10 s since the resume. Three fixes are stored, not four: the one sent
        // while paused is left out.
        waitUntil { storedFixes() == stored + 3 }

        // the file starts when the recording started, not at the resume
        b.stopButton.performClick()
        deliverCommand()
        val file = app.filesDir.listFiles { f -> f.name.endsWith(".fit") }!!.single()
        // The single .fit file's creation time lies within the bounds taken at the start.
        assertTrue(readFit(file).fileIdMesgs.single().timeCreated.timestamp in started)
    }

    @Test
    fun stopWritesTheFitFileWhichWaitsForWifiAndIsUploadedAtTheNextStart() {
        prefs.saveValue(prefs.ACTIVITY_TYPE_KEY, "WALKING")
        prefs.saveValue("upload.only.with.wifi", "true") // Robolectric's network is cellular
        val steps = addSensor(Sensor.TYPE_STEP_COUNTER)
        val account = newAccount()
        val (_, b) = openRecord(account)
        allowRecording()
        b.startButton.performClick()
        val s = deliverCommand()
        sense(steps, 100f)
        sense(steps, 130f)
        // Four fixes 250 m apart, one per second, so the session spans 3 s.
        listOf(0.0, 250.0, 500.0, 750.0).forEach { drive(it) }
        looper.idleFor(Duration.ofSeconds(10))
        waitUntil { storedFixes() == 4 }

        b.stopButton.performClick()
        deliverCommand()
        // With Wi-Fi-only upload set and no Wi-Fi, stopping shows this toast and keeps the file.
        assertEquals(app.getString(R.string.wifi_not_available), ShadowToast.getTextOfLatestToast())
        assertEquals("Start", b.startButton.text.toString())
        // Once the file is written, the locations table is emptied.
        waitUntil { storedFixes() == 0 }
        val file = app.filesDir.listFiles { f -> f.name.endsWith(".fit") }!!.single()
        val fit = readFit(file)
        val session = fit.sessionMesgs.single()
        assertEquals(Sport.WALKING, session.sport)
        // FIT stores positions in semicircles, 2^31 per 180 degrees. Each record's latitude
        // matches the sent fix converted and truncated to Int.
        assertEquals(sent.map { (it.latitude * ((1L shl 31) / 180.0)).toInt() }, fit.recordMesgs.map { it.positionLat })
        // The session distance is the service's own figure, not one recomputed from the records.
        assertEquals(LocationService.distanceData.value!!, session.totalDistance, 0.01f)
        assertEquals(3f, session.totalElapsedTime)
        assertEquals(60L, session.totalCycles) // twice the 30 steps
        val activityMesg = fit.activityMesgs.single()
        assertEquals(activityMesg.timestamp.timestamp, activityMesg.localTimestamp) // both in FIT seconds

        // at the next start (here from the recording notification), without the Wi-Fi-only setting, the kept file is
        // uploaded and deleted
        prefs.removeValue("upload.only.with.wifi")
        // Opens MainActivity with the intent behind the notification's tap, now that the
        // Wi-Fi-only setting is gone.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(shadowOf(s).lastForegroundNotification.contentIntent).savedIntent).setup()
        // The file disappears once the upload has gone through.
        waitUntil { !file.exists() }
        val workout = api("GET", "/feed", account.token)["activities"].asJsonArray.single().asJsonObject
        // The feed shows the session distance in kilometres to two places: for example, 750.4 m
        // gives 75.04, rounds to 75, and shows as 0.75.
        assertEquals((session.totalDistance / 10).roundToLong() / 100.0, workout["distance"].asDouble, 0.0)
        // The workout is named after the walking type.
        assertEquals("Walk", workout["name"].asString)
    }

    @Test
    fun aPendingFileThatTheServerRefusesIsDeletedAtStart() {
        signIn(newAccount())
        val broken = File(app.filesDir, "broken.fit").apply { writeText("not a FIT file") }
        val other = File(app.filesDir, "notes.txt").apply { writeText("not a workout") }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A file ending in .fit is sent at start even when it is not valid, and it is deleted once
        // refused.
        waitUntil { !broken.exists() } // the stand-in answers 400
        // A file with another extension is left in place.
        assertTrue(other.exists())
    }
}
