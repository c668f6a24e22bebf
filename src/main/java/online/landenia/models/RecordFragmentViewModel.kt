/*
 * Turns raw sensor and location readings into localized display strings for a recording screen,
 * and exposes each one as observable LiveData. Each update method follows the same path: format
 * the number, insert it into a string resource template, publish it to its LiveData and write it
 * under its key in the SavedStateHandle. Every LiveData is created from the handle with an
 * empty-string default, so observers see "" until the first update and see the last text again
 * after the state is restored. Number formatting uses the device's default locale, so the decimal
 * separator can be a comma rather than a dot.
 */
package online.landenia.models

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import java.util.Locale
import javax.inject.Inject
import online.landenia.R

class RecordFragmentViewModel @Inject constructor(
    private val resources: Resources,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Each key is used twice, once to create the LiveData and once to store the text in the
     * handle, so the two uses of a key must stay identical.
     */
    companion object {
        private const val SPEED_KEY = "speed"
        private const val DISTANCE_KEY = "distance"
        private const val LATITUDE_KEY = "latitude"
        private const val LONGITUDE_KEY = "longitude"
        private const val ALTITUDE_KEY = "altitude"
        private const val PRESSURE_KEY = "pressure"
        private const val ELEVATION_GAIN_KEY = "elevation_gain"
        private const val ELEVATION_LOSS_KEY = "elevation_loss"
    }

    //region Speed
    private val _speed: MutableLiveData<String> = savedStateHandle.getLiveData(SPEED_KEY, "")

    val speed: LiveData<String> = _speed

    /**
     * Uses the default "%.1f" pattern, so 12.34f becomes "12.3" before it fills the speed
     * template.
     */
    fun updateSpeed(newSpeed: Float) {
        val speedText = resources.getString(R.string.speed, formatString(newSpeed))
        _speed.value = speedText
        savedStateHandle[SPEED_KEY] = speedText // save to savedStateHandle
    }
    //endregion

    //region Distance
    private val _distance: MutableLiveData<String> = savedStateHandle.getLiveData(DISTANCE_KEY, "")

    val distance: LiveData<String> = _distance

    /**
     * The raw value picks the unit. 850.4 is shown as "850" with the metre template, and 1234
     * becomes 1.234 and then "1.23" with the kilometre template. The result is then wrapped in the
     * general distance template. Because the test runs before rounding, 999.6 is shown as "1000"
     * in metres.
     */
    fun updateDistance(newDistance: Float) {
        val distanceText =
            if (newDistance < 1000) {
                resources.getString(R.string.distance_m, formatString(newDistance, "%.0f"))
            } else {
                resources.getString(R.string.distance_km, formatString(newDistance / 1000, "%.2f"))
            }.let { resources.getString(R.string.distance, it) }

        _distance.value = distanceText
        savedStateHandle[DISTANCE_KEY] = distanceText // save to savedStateHandle
    }
    //endregion

    //region Latitude
    private val _latitude: MutableLiveData<String> = savedStateHandle.getLiveData(LATITUDE_KEY, "")

    val latitude: LiveData<String> = _latitude

    /**
     * Six decimals keep roughly decimetre-level precision in degrees. For example, 48.1234567 is
     * shown as "48.123457".
     */
    fun updateLatitude(newLatitude: Double) {
        val latitudeText =
            resources.getString(R.string.latitude, formatString(newLatitude, "%.6f"))
        _latitude.value = latitudeText
        savedStateHandle[LATITUDE_KEY] = latitudeText // save to savedStateHandle
    }
    //endregion

    //region Longitude
    private val _longitude: MutableLiveData<String> = savedStateHandle.getLiveData(LONGITUDE_KEY, "")

    val longitude: LiveData<String> = _longitude

    /**
     * Uses the same six-decimal format as latitude, so the two coordinates line up when shown
     * together.
     */
    fun updateLongitude(newLongitude: Double) {
        val longitudeText =
            resources.getString(R.string.longitude, formatString(newLongitude, "%.6f"))
        _longitude.value = longitudeText
        savedStateHandle[LONGITUDE_KEY] = longitudeText // save to savedStateHandle
    }
    //endregion

    //region Altitude
    private val _altitude: MutableLiveData<String> = savedStateHandle.getLiveData(ALTITUDE_KEY, "")

    val altitude: LiveData<String> = _altitude

    /**
     * Uses the default one-decimal pattern, so 312.46 is shown as "312.5".
     */
    fun updateAltitude(newAltitude: Double) {
        val altitudeText = resources.getString(R.string.altitude, formatString(newAltitude))
        _altitude.value = altitudeText
        savedStateHandle[ALTITUDE_KEY] = altitudeText // save to savedStateHandle
    }
    //endregion

    //region Pressure
    private val _pressure: MutableLiveData<String> = savedStateHandle.getLiveData(PRESSURE_KEY, "")

    val pressure: LiveData<String> = _pressure

    /**
     * Uses the default one-decimal pattern, so 1013.25f is shown as "1013.3" in a dot-decimal
     * locale.
     */
    fun updatePressure(newPressure: Float) {
        val pressureText = resources.getString(R.string.pressure, formatString(newPressure))
        _pressure.value = pressureText
        savedStateHandle[PRESSURE_KEY] = pressureText // save to savedStateHandle
    }
    //endregion

    //region Elevation gain
    private val _elevationGain: MutableLiveData<String> = savedStateHandle.getLiveData(ELEVATION_GAIN_KEY, "")

    val elevationGain: LiveData<String> = _elevationGain

    /**
     * Rounded to whole units, so 12.5 is formatted as "13" (half-up rounding in String.format).
     */
    fun updateElevationGain(newElevationGain: Double) {
        val elevationGainText = resources.getString(R.string.elevation_gain, formatString(newElevationGain, "%.0f"))
        _elevationGain.value = elevationGainText
        savedStateHandle[ELEVATION_GAIN_KEY] = elevationGainText // save to savedStateHandle
    }
    //endregion

    //region Elevation loss
    private val _elevationLoss: MutableLiveData<String> = savedStateHandle.getLiveData(ELEVATION_LOSS_KEY, "")

    val elevationLoss: LiveData<String> = _elevationLoss

    /**
     * Uses the same whole-number format as elevation gain, so the two values match in precision.
     */
    fun updateElevationLoss(newElevationLoss: Double) {
        val elevationLossText = resources.getString(R.string.elevation_loss, formatString(newElevationLoss, "%.0f"))
        _elevationLoss.value = elevationLossText
        savedStateHandle[ELEVATION_LOSS_KEY] = elevationLossText // save to savedStateHandle
    }
    //endregion

    private fun formatString(v: Any, pattern: String = "%.1f") = String.format(Locale.getDefault(), pattern, v)
}
