/*
 * Builds the navigation action from the bike list to the bike edit screen, packing an optional
 * bike into the argument bundle under the key "bike".
 */
package online.landenia.ui.settings

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import online.landenia.R
import online.landenia.db.Bike

class BikeSettingsFragmentDirections private constructor() {
    private data class ActionBikeSettingsFragmentToBikeSettingsItemFragment(
        val bike: Bike? = null,
    ) : NavDirections {
        override val actionId: Int =
                R.id.action_bikeSettingsFragment_to_bikeSettingsItemFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Checked on each read of arguments: a Parcelable Bike is stored as parcelable,
                // otherwise a Serializable one as serializable, and if neither fits the bundle
                // stays empty. A null bike is stored as a null value.
                if (Parcelable::class.java.isAssignableFrom(Bike::class.java)) {
                    result.putParcelable("bike", this.bike as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Bike::class.java)) {
                    result.putSerializable("bike", this.bike as Serializable?)
                }
                return result
            }
    }

    companion object {
        fun actionBikeSettingsFragmentToBikeSettingsItemFragment(bike: Bike? = null):
                NavDirections = ActionBikeSettingsFragmentToBikeSettingsItemFragment(bike)
    }
}
