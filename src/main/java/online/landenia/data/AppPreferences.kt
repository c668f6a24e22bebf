/*
 * Reads, writes and removes string values by key in a private preferences file named
 * app_preferences. Writes go through apply, so memory is updated at once and the disk write
 * happens in the background.
 */
package online.landenia.data

import android.content.Context
import android.content.SharedPreferences

/**
 * String values kept in the app's private preferences file.
 */
class AppPreferences(context: Context) {
    val ACTIVITY_TYPE_KEY = "activity_type"
    // A com.garmin.fit.Sport name listed by CommonHelpers.getActivityTypes.
    val DEFAULT_ACTIVITY_TYPE = "CYCLING"

    private val preferences: SharedPreferences =
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * Returns defaultValue, which is null unless one is given, when the key is absent.
     */
    fun getValue(key: String, defaultValue: String? = null): String? {
        return preferences.getString(key, defaultValue)
    }

    fun saveValue(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun removeValue(key: String) {
        preferences.edit().remove(key).apply()
    }
}
