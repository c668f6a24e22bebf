/*
 * Drives the recording screen. Its buttons send start, pause and stop intents to LocationService,
 * and observers of the service's LiveData fields write speed, distance, altitude, pressure,
 * elevation and step values into the bound text views. An osmdroid map shows the user's position
 * with a direction arrow and draws the route as a polyline. The route is rebuilt from the stored
 * locations on each resume and extended as new locations arrive. Record-state observers live from
 * onResume to onPause, and the GPS-stability observer from startRecord to stopRecord. The map
 * center is saved to private preferences on stop and reused the next time the map is centered.
 */
package online.landenia.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import online.landenia.R
import online.landenia.data.AppPreferences
import online.landenia.databinding.FragmentRecordBinding
import online.landenia.db.AppDatabase
import online.landenia.services.LocationService
import online.landenia.tools.CommonHelpers
import online.landenia.tools.CommonHelpers.Companion.formatString
import online.landenia.tools.CommonHelpers.Companion.roundedDistance
import online.landenia.tools.DialogHelper
import online.landenia.ui.record.ActivityTypeListDialogFragment
import online.landenia.ui.record.OnActivityTypeSelectedListener
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.TilesOverlay
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

/**
 * Implements OnActivityTypeSelectedListener only to swap the activity-type button icon. The chosen
 * type is not written to preferences in this class, so the icon restored in onCreateView comes
 * from whatever AppPreferences already holds.
 */
@AndroidEntryPoint
class RecordFragment : Hilt_RecordFragment(), OnActivityTypeSelectedListener {


    /**
     * Assigned in onCreateView, and every other method reads it, so none of them may run before
     * the view is inflated.
     */
    lateinit var binding: FragmentRecordBinding

    /**
     * Starts true so the first tap on buttonStats hides the map and shows the coordinate fields.
     */
    private var isShowingMap = true
    private lateinit var locationManager: LocationManager
    private lateinit var dialogHelper: DialogHelper
    private lateinit var appPreferences: AppPreferences
    /**
     * Both overlays are created in setupMap, which onCreateView calls. onResume, onPause and the
     * update methods rely on them already existing.
     */
    private lateinit var myLocationOverlay: MyLocationNewOverlay
    private lateinit var myTrack: Polyline
    /**
     * Built once so that stopRecord can remove exactly the instance that startRecord attached to
     * isGpsStable.
     */
    private var gpsStableObserver: Observer<Boolean>? = null
    private var currentMenuProvider: MenuProvider? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = FragmentRecordBinding.inflate(inflater, container, false)
        // Gives any LiveData used in the layout's binding expressions this fragment as the owner
        // to observe with.
        binding.lifecycleOwner = this

        (activity as AppCompatActivity).supportActionBar?.subtitle = ""

        // Used by startRecord to check whether the GPS provider is enabled before asking for
        // permissions.
        locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        appPreferences = AppPreferences(requireContext())
        dialogHelper = DialogHelper()

        // Falls back to DEFAULT_ACTIVITY_TYPE when nothing has been stored yet.
        val selectedActivityType = appPreferences.getValue(
            appPreferences.ACTIVITY_TYPE_KEY,
            appPreferences.DEFAULT_ACTIVITY_TYPE)

        // Each entry pairs a type name with a drawable resource. If no name matches, the button
        // keeps the icon set by its layout.
        CommonHelpers.getActivityTypes().find { it.first == selectedActivityType }
            ?.let { binding.buttonActivityType.setIconResource(it.second) }


        binding.buttonActivityType.setOnClickListener {
            val dialog = ActivityTypeListDialogFragment.newInstance(30)
            // Shown through childFragmentManager, so the dialog is a child of this fragment rather
            // than of the activity.
            dialog.show(childFragmentManager, "dialog")
        }

        binding.startButton.setOnClickListener {
            // The value is nullable, so only an explicit false starts recording; true, and also a
            // null that was never set, lead to pauseRecord.
            if (LocationService.isServiceRunning.value == false) {
                startRecord()
            } else {
                pauseRecord()
            }
        }

        binding.stopButton.setOnClickListener { stopRecord() }
        binding.centerLocationButton.setOnClickListener { centerMapOnUserLocation() }

        // Must run before the observers and lifecycle callbacks that touch myLocationOverlay and
        // myTrack.
        setupMap()


        binding.buttonStats.setOnClickListener {
            toggleMapAndCoordinates()
        }

        // Initialize GPS stability observer
        gpsStableObserver = Observer { isStable ->
            if (isStable) {
                // On a stable fix the overlay turns green, shows the received message, and is
                // hidden 2000 ms later.
                binding.connectionStatusOverlay.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), android.R.color.holo_green_dark)
                )
                binding.connectionStatusOverlay.text = getString(R.string.gps_signal_received)

                // Runs in the fragment's lifecycleScope, so the delayed hide is cancelled if the
                // fragment is destroyed first.
                lifecycleScope.launch {
                    delay(2000L)
                    binding.connectionStatusOverlay.visibility = View.GONE
                }
            } else {
                binding.connectionStatusOverlay.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark)
                )
                // Visibility is set back to VISIBLE here because the stable branch hides the
                // overlay.
                binding.connectionStatusOverlay.visibility = View.VISIBLE
                binding.connectionStatusOverlay.text = getString(R.string.gps_signal_waiting)
            }
        }

        // Passing null makes each field show its placeholder until the service publishes real
        // values.
        updateSpeedUI(null)
        updateDistanceUI(null)
        updateLocationUI(null)
        updateAltitudeUI(null)
        updatePressureUI(null)
        updateElevationGainUI(null)
        updateElevationLossUI(null)
        updateStepsUI(null)

        return binding.root
    }

    private fun setupMap() {










        // Only "dark" and "system" change the tiles; any other stored value leaves the default
        // colors.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val theme =
            sharedPreferences.getString("theme_preference", "system") // Default to system theme

        if (theme == "dark") {
            binding.mapView.overlayManager.tilesOverlay.setColorFilter(TilesOverlay.INVERT_COLORS)
        } else if (theme == "system") {
            val currentNightMode = resources.configuration.uiMode
            // uiMode also carries the UI type bits, so masking with UI_MODE_NIGHT_MASK isolates
            // the night flag before the comparison.
            if (currentNightMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) { // Night mode is active
                binding.mapView.overlayManager.tilesOverlay.setColorFilter(TilesOverlay.INVERT_COLORS);
                binding.mapView.overlayManager.tilesOverlay.setLoadingBackgroundColor(Color.BLACK)
                binding.mapView.overlayManager.tilesOverlay.setLoadingLineColor(Color.argb(255, 0, 255, 0))
            }
        }

        // Zoom 17.0 is the starting level; the built-in and multi-touch controls let the user
        // change it.
        binding.mapView.setTileSource(TileSourceFactory.MAPNIK)
        binding.mapView.setBuiltInZoomControls(true)
        binding.mapView.setMultiTouchControls(true)
        binding.mapView.controller.setZoom(17.0)

        // The provider feeds location fixes to the overlay; it only receives them after
        // enableMyLocation is called in onResume.
        val locationProvider = GpsMyLocationProvider(activity)
        myLocationOverlay = MyLocationNewOverlay(locationProvider, binding.mapView)
        myLocationOverlay.enableFollowLocation()

        // The safe-typed cast yields null when the drawable is missing, leaving arrowBitmap null.
        // A drawable of another non-null type would throw ClassCastException instead.
        val arrowIcon = ResourcesCompat.getDrawable(
            resources, R.drawable.mylocation_icon_bearing, null
        ) as BitmapDrawable?
        val arrowBitmap: Bitmap? = arrowIcon?.bitmap

        myLocationOverlay.setDirectionAnchor(0.4f, 0.5f)
        myLocationOverlay.setDirectionIcon(arrowBitmap)
        // osmdroid draws overlays in list order, so the track added after this overlay is drawn
        // above the position marker.
        binding.mapView.overlays.add(myLocationOverlay)

        myTrack = Polyline()
        // Setting alpha after color overrides the 255 alpha given in argb, so the line is drawn at
        // 200/255 opacity.
        myTrack.outlinePaint.color = Color.argb(255,255,100,0);
        myTrack.outlinePaint.strokeWidth = 14f
        myTrack.outlinePaint.alpha = 200
        binding.mapView.overlays.add(myTrack)

        // Called last because centering may read myLocationOverlay.myLocation, which only exists
        // once the overlay is built.
        centerMapOnUserLocation()
    }

    /**
     * A saved location wins over the overlay's live fix. If neither exists, the map keeps its
     * current center.
     */
    private fun centerMapOnUserLocation() {
        (getSavedLocation())?.let {
            val (latitude, longitude) = it
            centerMapOnLocation(binding.mapView, latitude, longitude)
        } ?: run {
            myLocationOverlay.myLocation?.let { binding.mapView.controller.setCenter(it) }
        }
        // Re-enabled after centering so that later fixes move the map again.
        myLocationOverlay.enableFollowLocation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers tied to viewLifecycleOwner are removed automatically when the view is
        // destroyed. Each location updates the coordinate text and may extend the track.
        LocationService.locationData.observe(viewLifecycleOwner) { location -> updateLocationUI(location) }








        LocationService.speedData.observe(viewLifecycleOwner) { speed -> updateSpeedUI(speed) }
        LocationService.pressureData.observe(viewLifecycleOwner) { pressure ->
            updatePressureUI(pressure)
        }
        LocationService.altitudeData.observe(viewLifecycleOwner) { altitude ->
            updateAltitudeUI(altitude)
        }
        LocationService.distanceData.observe(viewLifecycleOwner) { distance ->
            updateDistanceUI(distance)
        }
        LocationService.elevationGainData.observe(viewLifecycleOwner) { elevationGain ->
            updateElevationGainUI(elevationGain)
        }
        LocationService.elevationLossData.observe(viewLifecycleOwner) { elevationLoss ->
            updateElevationLossUI(elevationLoss)
        }
        LocationService.stepsData.observe(viewLifecycleOwner) { steps -> updateStepsUI(steps) }
    }

    override fun onResume() {
        Log.d(this::class.java.simpleName, "onResume")
        super.onResume()

        // Starts the overlay's GPS provider; onPause stops it, so the marker only updates while
        // the screen is visible.
        myLocationOverlay.enableMyLocation()
        lifecycleScope.launch {
            // Replaces the whole polyline with the stored locations, so the route is complete
            // after returning to the screen.
            loadLocationsFromDatabase()
        }

        // These observers are registered on every resume with the view's lifecycle owner and
        // removed in onPause. LiveData hands the latest value to a newly active observer, so the
        // button state matches the service state after the screen returns.
        LocationService.isServiceRunning.observe(viewLifecycleOwner) { isRunning ->
            if (isRunning) {
                binding.startButton.setIconResource(R.drawable.record_pause)
                binding.startButton.setText(R.string.record_button_record_pause_title)
                binding.stopButton.visibility = View.VISIBLE
            } else {
                binding.startButton.setIconResource(R.drawable.record_start)
                binding.startButton.setText(R.string.record_button_record_start_title)
                binding.stopButton.visibility = View.GONE
            }
        }

        // Only the label changes on pause, and the icon is left as it was. A false value is
        // ignored.
        LocationService.isServicePaused.observe(viewLifecycleOwner) { isPaused ->
            if (isPaused) {
                binding.startButton.setText(R.string.record_button_record_resume_title)
            }
        }

        LocationService.isServiceStopped.observe(viewLifecycleOwner) { isStopped ->
            if (isStopped) {
                binding.startButton.setIconResource(R.drawable.record_start)
                binding.startButton.setText(R.string.record_button_record_start_title)
                binding.stopButton.visibility = View.GONE
            }
        }
        // Paired with mapView.onPause in onPause.
        binding.mapView.onResume()
    }

    override fun onPause() {
        Log.d(this::class.java.simpleName, "onPause")
        super.onPause()

        myLocationOverlay.disableMyLocation()
        // removeObservers drops every observer this view owner registered on each field, matching
        // the three registered in onResume.
        LocationService.isServiceRunning.removeObservers(viewLifecycleOwner)
        LocationService.isServicePaused.removeObservers(viewLifecycleOwner)
        LocationService.isServiceStopped.removeObservers(viewLifecycleOwner)
        binding.mapView.onPause()
    }

    private fun startRecord() {
        // LiveData ignores a repeat observe of the same observer with the same owner, so tapping
        // start again does not stack observers.
        gpsStableObserver?.let {
            LocationService.isGpsStable.observe(
                viewLifecycleOwner,
                it
            )
        }

        // Scenarios:
        // 1. Click record button -> gps provider is disabled from settings -> enable gps provider
        // 2. Click record button -> gps provider is enabled -> ask location permission
        // 3. Click record button -> location permission -> ask activity recognition permission
        dialogHelper.checkPowerSaveMode(requireContext()) {
            // With GPS off, the only action is the enable dialog; the user has to tap start again
            // afterwards.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                dialogHelper.showEnableGPSDialog(requireContext())
            } else dialogHelper.requestLocationPermission(requireActivity()) { enabled ->
                if (enabled)  dialogHelper.requestActivityRecognitionPermission(requireActivity()) { enabled ->
                    if (enabled) {
                        // The service is started only after the power-save check and both
                        // permissions pass. The button changes below assume the service will
                        // report running.
                        val serviceIntent = Intent(context, LocationService::class.java)
                        serviceIntent.action = LocationService.ACTION_START_LOCATION_UPDATES
                        ContextCompat.startForegroundService(requireContext(), serviceIntent)
                        // Disabled for the whole recording and enabled again in stopRecord.
                        binding.buttonActivityType.isEnabled = false
                        binding.startButton.setIconResource(R.drawable.record_pause)
                        binding.startButton.setText(R.string.record_button_record_pause_title)
                        binding.startButton.setBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(), android.R.color.holo_orange_dark
                            )
                        )
                        binding.stopButton.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun pauseRecord() {
        binding.startButton.setIconResource(R.drawable.record_start)
        binding.startButton.setText(R.string.record_button_record_resume_title)
        binding.startButton.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), android.R.color.holo_green_light
            )
        )
        // This must come before the next line, which overwrites the "0" speed text with the paused
        // message.
        updateSpeedUI(0F)
        binding.speedTextView.text = getString(R.string.record_location_paused)
        val serviceIntent = Intent(context, LocationService::class.java)
        serviceIntent.action = LocationService.ACTION_PAUSE_LOCATION_UPDATES
        // Pause is sent through startForegroundService too, and the action string tells the
        // service what to do.
        ContextCompat.startForegroundService(requireContext(), serviceIntent)
    }

    private fun stopRecord() {
        // Resets the controls to the idle state before the service is told to stop.
        binding.buttonActivityType.isEnabled = true
        binding.startButton.setIconResource(R.drawable.record_start)
        binding.startButton.setText(R.string.record_button_record_start_title)
        binding.startButton.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), android.R.color.holo_green_light
            )
        )
        binding.stopButton.visibility = View.GONE

        // Steps are not reset here, so the last step count stays visible after stopping.
        updateSpeedUI(null)
        updateDistanceUI(null)
        updateLocationUI(null)
        updateAltitudeUI(null)
        updatePressureUI(null)
        updateElevationGainUI(null)
        updateElevationLossUI(null)
        binding.speedTextView.text = getString(R.string.record_location_stopped)

        // Detaches the same observer instance that startRecord attached.
        gpsStableObserver?.let {
            LocationService.isGpsStable.removeObserver(it) }
        // Saving the current center lets the next centering start at the place where recording
        // ended.
        binding.mapView.mapCenter?.let {
            saveCurrentLocation(it.latitude, it.longitude) }

        val serviceIntent = Intent(context, LocationService::class.java)
        serviceIntent.action = LocationService.ACTION_STOP_LOCATION_UPDATES
        ContextCompat.startForegroundService(requireContext(), serviceIntent)
    }

    override fun onActivityTypeSelected(activityType: Pair<String, Int>) {
        binding.buttonActivityType.setIconResource(activityType.second)
    }

    /**
     * Shows exactly one of mapContainer and coordinatesContainer, then flips isShowingMap to
     * match.
     */
    private fun toggleMapAndCoordinates() {
        if (isShowingMap) {
            // If map is showing, hide it and show location text fields
            binding.mapContainer.visibility = View.GONE
            binding.coordinatesContainer.visibility = View.VISIBLE
        } else {
            // If map is not showing, show it again and hide text fields
            binding.mapContainer.visibility = View.VISIBLE
            binding.coordinatesContainer.visibility = View.GONE
        }
        isShowingMap = !isShowingMap // Toggle the state
    }

    private fun updateLocationUI(location: Location?) {
        if (location != null) {
            // Coordinates are printed with six decimal places.
            binding.latitudeTextView.text = getString(
                R.string.latitude,
                formatString(location.latitude, "%.6f")
            )
            binding.longitudeTextView.text = getString(
                R.string.longitude,
                formatString(
                    location.longitude,
                    "%.6f"
                )
            )
            // A point is skipped if either coordinate is exactly 0.0. For example, latitude 52.5
            // with longitude 0.0 is not added, so zero placeholders never join the track.
            if (location.latitude != 0.0 && location.longitude != 0.0) {
                val geoPoint = GeoPoint(location.latitude, location.longitude)
                myTrack.addPoint(geoPoint)
                // Redraws the map so the new segment appears at once.
                binding.mapView.invalidate()
            }
        } else {
            // A null location prints zeros in the same six-decimal format.
            binding.latitudeTextView.text =
                getString(R.string.latitude, formatString(0F, "%.6f"))
            binding.longitudeTextView.text =
                getString(R.string.longitude, formatString(0F, "%.6f"))
        }
    }

    private fun updateSpeedUI(speed: Float?) {
        // Multiplies by 3.6, the m/s to km/h factor, before formatting; for example 2.5 becomes
        // 9.0.
        if (speed != null && speed != 0F) {
            binding.speedTextView.text =
                getString(R.string.speed, formatString(speed * 3.6F))
        } else {
            // Null and zero both show "0" without going through formatString.
            binding.speedTextView.text = getString(R.string.speed, "0")
        }
    }

    private fun updatePressureUI(pressure: Float?) {
        if (pressure != null) {
            binding.pressureTextView.text = getString(R.string.pressure, formatString(pressure))
        } else {
            binding.pressureTextView.text = getString(R.string.pressure, "-")
        }
    }

    private fun updateAltitudeUI(altitude: Double?) {
        // An altitude of exactly 0.0 is shown like a missing one, as "0".
        if (altitude != null && altitude != 0.00) {
            binding.altitudeTextView.text = getString(R.string.altitude, formatString(altitude))
        } else {
            binding.altitudeTextView.text = getString(R.string.altitude, "0")
        }
    }

    private fun updateDistanceUI(distance: Float?) {
        // Up to and including 1000, the value is shown in meters with no decimals, for example 850
        // gives "850". Above that, the result of roundedDistance is shown with two decimals.
        if (distance != null && distance != 0F) {
            val distanceKM = roundedDistance(distance)
            var distanceText = if (distance <= 1000) {
                getString(R.string.distance_m, formatString(distance, "%.0f"))
            } else {
                getString(
                    R.string.distance_km,
                    formatString(
                        distanceKM,
                        "%.2f"
                    )
                )
            }
            // The unit-specific text is wrapped in the distance label, and null or zero shows "0"
            // instead.
            distanceText = getString(R.string.distance, distanceText)
            binding.distanceTextView.text = distanceText
        } else {
            val distanceText = getString(R.string.distance, "0")
            binding.distanceTextView.text = distanceText
        }
    }

    private fun updateElevationGainUI(elevationGain: Double?) {
        // Unlike speed and altitude, a zero gain is formatted normally; null also falls back to a
        // formatted 0.
        if (elevationGain != null) {
            binding.elevationGainTextView.text = getString(
                R.string.elevation_gain,
                formatString(
                    elevationGain,
                    "%.0f"
                )
            )
        } else {
            binding.elevationGainTextView.text =
                getString(R.string.elevation_gain, formatString(0.00, "%.0f"))
        }
    }

    private fun updateElevationLossUI(elevationLoss: Double?) {
        // Same rule as elevation gain: null shows a formatted 0 with no decimals.
        if (elevationLoss != null) {
            binding.elevationLossTextView.text = getString(
                R.string.elevation_loss,
                formatString(elevationLoss, "%.0f")
            )
        } else {
            binding.elevationLossTextView.text =
                getString(R.string.elevation_loss, formatString(0.00, "%.0f"))
        }
    }

    private fun updateStepsUI(steps: Float?) {
        // Steps arrive as a Float and are printed with no decimals, so a value such as 1234.0
        // shows as "1234".
        if (steps != null) {
            binding.stepsCountTextView.text =
                getString(R.string.steps_count, formatString(steps, "%.0f"))
        } else {
            binding.stepsCountTextView.text = getString(R.string.steps_count, formatString(0F, "%.0f"))
        }
    }

    override fun onStop() {
        super.onStop()
        // Saving on every stop means the next centering starts where the user last left the map.
        binding.mapView.mapCenter?.let { saveCurrentLocation(it.latitude, it.longitude) }
        currentMenuProvider?.let { requireActivity().removeMenuProvider(it) }
    }

    /**
     * If the fragment is detached, context is null and nothing is saved.
     */
    private fun saveCurrentLocation(latitude: Double, longitude: Double) {
        val sharedPreferences = context?.getSharedPreferences("location_prefs", Context.MODE_PRIVATE)
        sharedPreferences?.edit()?.apply {
            // SharedPreferences has no double setter, so values are stored as strings and parsed
            // back in getSavedLocation.
            putString("last_latitude", latitude.toString()) // Store as String
            putString("last_longitude", longitude.toString())
            apply() // Apply to save changes
        }
    }

    /**
     * Retrieve the saved location from SharedPreferences()
     */
    private fun getSavedLocation(): Pair<Double, Double>? {
        // Both keys must be present, otherwise null is returned. The values parse because only
        // saveCurrentLocation writes them, using Double.toString.
        val sharedPreferences = context?.getSharedPreferences("location_prefs", Context.MODE_PRIVATE)

        val latitude = sharedPreferences?.getString("last_latitude", null)
        val longitude = sharedPreferences?.getString("last_longitude", null)

        return if (latitude != null && longitude != null) {
            Pair(latitude.toDouble(), longitude.toDouble())
        } else null
    }

    /**
     * Center the map on a specific latitude and longitude
     */
    private fun centerMapOnLocation(mapView: MapView, latitude: Double, longitude: Double) {
        // Moves the center only; the zoom level is left unchanged.
        mapView.controller.setCenter(GeoPoint(latitude, longitude))
    }

    /**
     * Runs in lifecycleScope from onResume, and requires the fragment to be attached because it
     * calls requireContext.
     */
    private suspend fun loadLocationsFromDatabase() {
        val context = requireContext().applicationContext
        val locationDao = AppDatabase.getDatabase(context).locationDao()
        val locations = locationDao.getAllLocations()

        Log.d(this::class.java.simpleName, "LOCATIONS IN DB: " + locations.size)

        // Clearing first keeps points appended live by updateLocationUI from being duplicated, and
        // it empties the track when the database holds no rows.
        myTrack.setPoints(emptyList()) // Clear previous data

        if (locations.isNotEmpty()) {
            Log.d(this::class.java.simpleName, "Restore locations from DB")
            // Rows keep their query order, which becomes the drawing order of the line.
            val points = locations.map { GeoPoint(it.latitude, it.longitude) } // Map to GeoPoints
            myTrack.setPoints(points) // Add all points to the Polyline
            binding.mapView.invalidate() // Refresh map

        }
    }
}
