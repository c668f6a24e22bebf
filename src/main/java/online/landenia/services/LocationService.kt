package online.landenia.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garmin.fit.Sport

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import online.landenia.db.AppDatabase
import online.landenia.db.LocationEntity
import online.landenia.tools.DialogHelper
import online.landenia.tools.FITWriter
import online.landenia.tools.FileUploader
import online.landenia.MainActivity
import online.landenia.R
import online.landenia.data.AppPreferences

@AndroidEntryPoint
class LocationService : Hilt_LocationService(), LocationListener, SensorEventListener {

    private lateinit var wakeLock: PowerManager.WakeLock

    private lateinit var locationManager: LocationManager
    private lateinit var sensorManager: SensorManager
    private lateinit var db: AppDatabase
    private val dialogHelper = DialogHelper()

    private var kalmanFilter: KalmanFilter? = null

    private var stepCounterSensor: Sensor? = null
    private var stepsAtStart: Float = 0f

    private var pressureSensor: Sensor? = null

    private var totalDistance: Float = 0f
    private var totalStepsDuringWorkout: Float = 0f

    private var accumulatedAltitudeGain = 0.0
    private var accumulatedAltitudeLoss = 0.0

    private var lastKnownAltitude: Double? = null
    private var currentPressure: Float? = null

    private var lastKnownLocation: Location? = null
    private var lastElevationLocation: Location? = null // Where gain and loss were last checked

    private val gpsAltitudeHistory = ArrayDeque<Double>()

    private val locationList = mutableListOf<Location>() // Temporary list for buffering locations
    private var savedLocationCount = 0 // How many of them are already in the database

    private val handler = Handler(Looper.getMainLooper())
    private val writeInterval: Long = 10000 // 10 seconds

    private val writeLocationListRunnable = object : Runnable {
        override fun run() {
            // The runnable reschedules itself even when nothing is written. Only removeCallbacks
            // in stop or onDestroy ends the loop.
            if (isServiceRunning.value == true && locationList.size > savedLocationCount) {
                // Only the fixes added since the last write, copied here so the list can keep growing
                val newLocations = locationList.subList(savedLocationCount, locationList.size).toList()
                savedLocationCount = locationList.size
                serviceScope.launch {
                    saveLocationListToDatabase(newLocations)
                }
            }
            // Reschedule the next write
            handler.postDelayed(this, writeInterval)
        }
    }

    private var startTime: Long = 0

    // Define distance thresholds for filtering in meters
    companion object {
        const val ACTION_START_LOCATION_UPDATES = "startLocationUpdates" // Constant for starting updates
        const val ACTION_STOP_LOCATION_UPDATES = "stopLocationUpdates" // Constant for stopping updates
        const val ACTION_PAUSE_LOCATION_UPDATES = "pauseLocationUpdates" // Constant for pausing updates
        const val DISTANCE_WITH_BAROMETER = 2.0 // Distance in meters with barometer
        const val DISTANCE_NO_BAROMETER = 10.0 // Distance in meters without barometer

        private val _isGpsStable = MutableLiveData<Boolean>()
        val isGpsStable: LiveData<Boolean> get() = _isGpsStable

        private val isServiceRunningMutable = MutableLiveData<Boolean>(false)
        val isServiceRunning: LiveData<Boolean> get() = isServiceRunningMutable

        private val isServicePausedMutable = MutableLiveData<Boolean>(false)
        val isServicePaused: LiveData<Boolean> get() = isServicePausedMutable

        private val isServiceStoppedMutable = MutableLiveData<Boolean>(false)
        val isServiceStopped: LiveData<Boolean> get() = isServiceStoppedMutable

        private val _locationData = MutableLiveData<Location>()
        val locationData: LiveData<Location> get() = _locationData

        private val _speedData = MutableLiveData<Float>()
        val speedData: LiveData<Float> get() = _speedData

        private val _pressureData = MutableLiveData<Float?>()
        val pressureData: MutableLiveData<Float?> get() = _pressureData

        private val _altitudeData = MutableLiveData<Double>()
        val altitudeData: LiveData<Double> get() = _altitudeData

        private val _distanceData = MutableLiveData<Float>()
        val distanceData: LiveData<Float> get() = _distanceData

        private val _elevationGainData = MutableLiveData<Double>()
        val elevationGainData: LiveData<Double> get() = _elevationGainData

        private val _elevationLossData = MutableLiveData<Double>()
        val elevationLossData: LiveData<Double> get() = _elevationLossData

        private val _stepsData = MutableLiveData<Float>()
        val stepsData: LiveData<Float> get() = _stepsData
    }

    override fun onCreate() {
        super.onCreate()

        db = AppDatabase.getDatabase(applicationContext) // Database initialization

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Initialize SensorManager
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager

        // Barometer sensor initialization
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
        // The barometer stays registered through pause. Only the step counter is unregistered
        // there; everything is unregistered in onDestroy.
        pressureSensor?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }

        // Step counter sensor initialization

        val sharedPreferencesManager = AppPreferences(this)
        val activityString = sharedPreferencesManager.getValue(
            sharedPreferencesManager.ACTIVITY_TYPE_KEY,
            sharedPreferencesManager.DEFAULT_ACTIVITY_TYPE
        ) ?: sharedPreferencesManager.DEFAULT_ACTIVITY_TYPE

        // Convert the string to a Sport enum
        val currentSport = Sport.valueOf(activityString)
        // Steps are counted only for walking and running.
        if (currentSport == Sport.WALKING || currentSport == Sport.RUNNING) {
            stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)

            stepCounterSensor?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

        //here we should put the duration of the trip start - end
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "LocationService::WakeLock"
        )
        // The lock expires on its own after 10 minutes.
        wakeLock.acquire(10 * 60 * 1000L)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as delivered when START_STICKY restarts the service, or an unknown action
        // leaves the state unchanged.
        when (intent?.action) {
            ACTION_START_LOCATION_UPDATES -> {
                startLocationUpdates()
            }

            ACTION_STOP_LOCATION_UPDATES -> {
                stopLocationUpdates()
            }

            ACTION_PAUSE_LOCATION_UPDATES -> {
                pauseLocationUpdates()
            }
        }

        // START_STICKY: the system recreates the service after it has been killed
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        wakeLock.release()
        handler.removeCallbacks(writeLocationListRunnable)

        isServiceRunningMutable.value = false
        isServicePausedMutable.value = false
        isServiceStoppedMutable.value = true

        locationManager.removeUpdates(this)

        sensorManager.unregisterListener(this)

        // Stop coroutine process.
        serviceJob.cancel()
    }

    private fun updateNotification(pause: Boolean) {
        // Intent to open the MainActivity
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("openFragment", "RecordFragment") // Add the extra to identify the fragment to navigate to
        }

        // PendingIntent for opening MainActivity
        val activityPendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        // Notification builder
        val builder = NotificationCompat.Builder(applicationContext, "location_service")
            .setSmallIcon(R.drawable.ic_location)
            .setContentIntent(activityPendingIntent) // Set the content intent to open the activity

            // Make the notification persistent and non-dismissible
            .setOngoing(true) // Make sure the notification cannot be swiped away
            .setAutoCancel(false) // Prevent the notification from being cancelled when launched
            .setSilent(true) // Prevent notification sound from being played multiple times

            .setColorized(true)
            .setColor(ContextCompat.getColor(this, R.color.notification_background))

        if (isServiceRunning.value == true) { // Recording is running
            builder.setContentTitle(getString(R.string.notification_location_service))
                .setContentText(getString(R.string.notification_location_service_running_in_background))
                .addAction(
                    R.drawable.record_pause,
                    getString(R.string.record_button_record_pause_title),
                    getActionIntent(ACTION_PAUSE_LOCATION_UPDATES)
                )
                .addAction(
                    R.drawable.record_stop,
                    getString(R.string.record_button_record_stop_title),
                    getActionIntent(ACTION_STOP_LOCATION_UPDATES)
                )
        } else if (isServicePaused.value == true) { // Recording is paused
            builder.setContentTitle(getString(R.string.notification_location_service))
                .setContentText(getString(R.string.record_location_paused))
                .addAction(
                    R.drawable.record_start,
                    getString(R.string.record_button_record_resume_title),
                    getActionIntent(ACTION_START_LOCATION_UPDATES)
                )
                .addAction(
                    R.drawable.record_stop,
                    getString(R.string.record_button_record_stop_title),
                    getActionIntent(ACTION_STOP_LOCATION_UPDATES)
                )
        } else { // Recording is stopped
            builder.setContentTitle(getString(R.string.notification_location_service))
                .setContentText(getString(R.string.record_location_stopped))
                .addAction(
                    R.drawable.record_start,
                    getString(R.string.record_button_record_start_title),
                    getActionIntent(ACTION_START_LOCATION_UPDATES)
                )
        }

        val notification = builder.build()

        // The service will stay in the foreground, meaning it won't be killed by the system
        // as long as this notification is displayed.
        startForeground(1, notification)
    }

    // Helper to create PendingIntent for notification buttons
    private fun getActionIntent(action: String): PendingIntent {
        val intent = Intent(this, LocationService::class.java).apply {
            this.action = action
        }
        // A different request code per action keeps pause, resume and stop as separate
        // PendingIntents.
        return PendingIntent.getService(
            this,
            action.hashCode(), // Unique request code based on action string
            intent,
            PendingIntent.FLAG_MUTABLE
        )
    }

    private fun startLocationUpdates() {

        if (!isGpsEnabled()) {
            dialogHelper.showEnableGPSDialog(this)
            return
        }

        // Start saving locations to the database; a resume replaces the loop the first start posted
        handler.removeCallbacks(writeLocationListRunnable)
        handler.postDelayed(writeLocationListRunnable, writeInterval)

        // A resume keeps the time the workout started
        if (isServicePaused.value != true) startTime = System.currentTimeMillis()

        // Steps are counted again after a pause (registering the listener twice has no effect)
        stepCounterSensor?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }

        // Change service status
        isServiceRunningMutable.value = true
        isServicePausedMutable.value = false
        isServiceStoppedMutable.value = false

        // Update the notification
        updateNotification(isServicePaused.value == true)

        // Updates arrive no more often than every 0.5 s and only after a 0.2 m move.
        val minTimeMillis: Long = 500
        val minDistanceMeters = 0.2f

        try {
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                minTimeMillis,
                minDistanceMeters,
                this
            )
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun pauseLocationUpdates() {
        // Change service status
        isServiceRunningMutable.value = false
        isServicePausedMutable.value = true
        isServiceStoppedMutable.value = false

        // The service keeps running while paused; only GPS updates and step counting stop.
        locationManager.removeUpdates(this)

        // Disable step counter
        sensorManager.unregisterListener(this, stepCounterSensor)

        // Update the notification to show "Pause" state
        updateNotification(pause = true)
    }

    private fun stopLocationUpdates() {
        // Change service status
        isServiceRunningMutable.value = false
        isServicePausedMutable.value = false
        isServiceStoppedMutable.value = true

        // Remove notification when service is stopped
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()

        // Stop saving locations to the database
        handler.removeCallbacks(writeLocationListRunnable)

        // Clean up location updates
        locationManager.removeUpdates(this)

        // Remove step counter listener
        sensorManager.unregisterListener(this, stepCounterSensor)

        totalDistance = 0f

        renameAndUploadTempFile()

        updateNotification(pause = false)
    }

    private fun isGpsEnabled(): Boolean {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private val serviceJob = Job()
    private val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)

    override fun onLocationChanged(location: Location) {

        // The barometer takes priority once it has delivered a reading. Without it, GPS altitude
        // is used, and 0.0 when the fix carries none.
        val altitude = if (pressureSensor != null && currentPressure != null) {
            calculateAltitude(currentPressure!!)
        } else if (location.hasAltitude()) {
            location.altitude
        } else {
            0.0
        }

        // Created once, seeded with the first altitude seen, and kept across later fixes.
        kalmanFilter = kalmanFilter ?: KalmanFilter(0.1, 0.1, altitude)
        val filteredAltitude = kalmanFilter!!.update(altitude)
        val smoothedAltitude = calculateSmoothedAltitude(location)

        // Apply smoothed altitude only if there's a significant difference
        if (lastKnownAltitude != null) {
            val altitudeChange = filteredAltitude - lastKnownAltitude!!
            val smoothedChange = smoothedAltitude - lastKnownAltitude!!

            // Subtracting lastKnownAltitude from both sides cancels out, so this compares filtered
            // against smoothed altitude directly. For example, filtered 102 m and smoothed 98 m
            // differ by 4 m, so the smoothed value is used.
            if (abs(altitudeChange - smoothedChange) < 3.0) { // Threshold for applying smoothed altitude
                location.altitude = filteredAltitude
            } else {
                location.altitude = smoothedAltitude
            }
        } else {
            // On the first fix the filtered altitude and the position become the reference for
            // later gain and loss.
            lastKnownAltitude = filteredAltitude
            lastElevationLocation = location
        }

        // Distance calculations are based on the distance/location updates
        // Elevation calculations adhere to the distance thresholds
        lastKnownLocation?.let {
            val distance = location.distanceTo(it)
            // Every fix adds to the distance, whatever the threshold below. The threshold only
            // gates elevation gain and loss.
            totalDistance += distance

            // We filter altitude updates (like we do for location/distance)
            // Ensures that we only count altitude changes when we've actually moved
            // a meaningful distance, not just when the altitude fluctuates
            // (noisy barometer readings or poor GPS altitude data when barely moving).
            val distanceThreshold =
                if (currentPressure != null) DISTANCE_WITH_BAROMETER else DISTANCE_NO_BAROMETER

            // The distance is counted from where gain and loss were last checked, so fixes closer
            // together than the threshold still add up to it.
            if (location.distanceTo(lastElevationLocation ?: it) >= distanceThreshold) { // Apply distance filter
                lastElevationLocation = location

                // Process altitude gain/loss only if jumps are > 1 meter
                lastKnownAltitude?.let { lastAltitude ->
                    val altitudeChange = location.altitude - lastAltitude
                    if (abs(altitudeChange) >= 1.0) { // Threshold for altitude change is happening every 1 meter
                        if (altitudeChange > 0) {
                            accumulatedAltitudeGain += altitudeChange
                        }
                        if (altitudeChange < 0) {
                            accumulatedAltitudeLoss += -altitudeChange
                        }

                        // The reference altitude only moves once a change of at least 1 m has been
                        // counted, so small steps add up. Three rises of 0.4 m are counted
                        // together as 1.2 m on the third fix.
                        lastKnownAltitude = location.altitude
                    }
                } ?: run {
                    lastKnownAltitude = location.altitude
                }
            }
        }

        lastKnownLocation = location

        checkGpsStability(location)

        val minimalSpeed = 0.5

        // Slower fixes are neither published nor buffered for the file and database. They still
        // move lastKnownLocation and add to totalDistance above.
        if (location.speed >= minimalSpeed) {
            // Post each LiveData update
            _locationData.value = location
            _speedData.value = location.speed
            _pressureData.value = currentPressure
            _altitudeData.value = location.altitude
            _distanceData.value = totalDistance
            _elevationGainData.value = accumulatedAltitudeGain
            _elevationLossData.value = accumulatedAltitudeLoss

            // Add to batch for later database inserts
            locationList.add(location)
        }
    }

    private fun calculateSmoothedAltitude(location: Location): Double {
        val gpsAltitude = if (location.hasAltitude()) location.altitude else null
        val barometerAltitude = if (pressureSensor != null && currentPressure != null) {
            calculateAltitude(currentPressure!!)
        } else null

        // Use GPS altitude if accuracy is good, but filter out outliers with a threshold
        if (location.accuracy < 5f && gpsAltitude != null) {
            // The window holds at most the 10 most recent GPS altitudes. Only fixes with an
            // accuracy below 5 m enter it.
            if (gpsAltitudeHistory.size >= 10) { // Maintain a history window of recent altitudes
                gpsAltitudeHistory.removeFirst()
            }
            gpsAltitudeHistory.addLast(gpsAltitude)

            // If barometer is available, check for significant deviation
            if (barometerAltitude != null && lastKnownAltitude != null) {
                val deviation = abs(barometerAltitude - gpsAltitude)
                // For example, barometer 120 m and GPS 117 m deviate by 3 m, so 118.5 m is
                // returned.
                return if (deviation > 1.5) { // Allow up to 1.5 meters deviation before trusting barometer alone
                    (barometerAltitude + gpsAltitude) / 2 // Average for better balance
                } else {
                    barometerAltitude
                }
            }
        }

        // Use barometer altitude when GPS accuracy is good
        if (barometerAltitude != null && location.accuracy < 5f) {
            return barometerAltitude
        }

        // Use the smoothed GPS altitude as fallback
        return if (gpsAltitudeHistory.isNotEmpty()) gpsAltitudeHistory.average() else gpsAltitude ?: 0.0
    }

    private fun calculateAltitude(pressure: Float): Double {
        // The standard atmosphere (1013.25 hPa) stands in for the real sea-level pressure.
        // Absolute altitude therefore drifts with the weather, while gain and loss depend only on
        // differences between readings.
        val seaLevelPressure = SensorManager.PRESSURE_STANDARD_ATMOSPHERE
        return SensorManager.getAltitude(seaLevelPressure, pressure).toDouble() // Using the method returning meters
    }

    private fun renameAndUploadTempFile() {

        // With no buffered locations, no file is written or uploaded and the database rows are
        // kept.
        if (locationList.isEmpty()) {
            Log.e("LOCATION", "Location list is empty")
            return
        } else {
            // Local time at one-second resolution.
            val fileNameDate = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(
                Date()
            ) + ".fit"
            val fitFile = File(applicationContext.filesDir, fileNameDate)

            val fitWriter = FITWriter(this)

            fitWriter.writeFitFile(startTime, fitFile, locationList, accumulatedAltitudeGain)

            val fileUploader = FileUploader(this)
            fileUploader.uploadFile(fitFile)

            val locationDao = AppDatabase.getDatabase(this).locationDao()
            CoroutineScope(Dispatchers.IO).launch {
                // Runs asynchronously, after the file has been written and handed to the uploader.
                locationDao.deleteAllLocations()
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event?.sensor?.let { sensor ->
            when (sensor.type) {
                Sensor.TYPE_PRESSURE -> {
                    // Pressure in hPa, as reported by TYPE_PRESSURE.
                    currentPressure = event.values[0]

                    _pressureData.postValue(currentPressure)
                }
                Sensor.TYPE_STEP_COUNTER -> {
                    // TYPE_STEP_COUNTER reports steps since boot, so the first reading becomes the
                    // baseline. A zero baseline means no reading has been taken yet.
                    if (stepsAtStart == 0f) {
                        stepsAtStart = event.values[0]
                    }
                    totalStepsDuringWorkout = event.values[0] - stepsAtStart

                    _stepsData.postValue(totalStepsDuringWorkout)
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onBind(intent: Intent?): IBinder? {
        // This service will not support binding, so return null.
        return null
    }

    // Function to save the list of locations to the database
    private suspend fun saveLocationListToDatabase(newLocations: List<Location>) {

        val locationDao = AppDatabase.getDatabase(applicationContext).locationDao()
        // Only latitude, longitude and time are stored; altitude and speed stay in the in-memory
        // list.
        val locationEntities = newLocations.map {
            LocationEntity(
                latitude = it.latitude,
                longitude = it.longitude,
                timestamp = it.time,
            )
        }
        Log.d(this::class.java.simpleName,  "Write locations to DB")
        locationDao.insertLocations(locationEntities)
    }

    private fun checkGpsStability(location: Location) {
        // Uses the same 5 m figure as calculateSmoothedAltitude, but inclusive here.
        if (location.accuracy <= 5) {
            _isGpsStable.postValue(true)
        } else {
            _isGpsStable.postValue(false)
        }
    }
}
