/*
 * Carries an optional Bike between navigation destinations, turning it into a Bundle or a
 * SavedStateHandle and back under the single key "bike". Each direction checks Bike's own type at
 * run time, trying Parcelable first and Serializable second. Writer and reader must agree on that
 * key.
 */
package online.landenia.ui.settings

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import online.landenia.db.Bike

data class BikeSettingsItemFragmentArgs(
    val bike: Bike? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // If Bike implements neither interface, nothing is stored and the key stays absent, which
        // fromBundle reads back as null.
        if (Parcelable::class.java.isAssignableFrom(Bike::class.java)) {
            result.putParcelable("bike", this.bike as Parcelable?)
        } else if (java.io.Serializable::class.java.isAssignableFrom(Bike::class.java)) {
            result.putSerializable("bike", this.bike as java.io.Serializable?)
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(Bike::class.java)) {
            result.set("bike", this.bike as Parcelable?)
        } else if (java.io.Serializable::class.java.isAssignableFrom(Bike::class.java)) {
            result.set("bike", this.bike as java.io.Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BikeSettingsItemFragmentArgs {
            // Sets the class loader so the stored Bike can be rebuilt when the bundle is
            // unparcelled.
            bundle.classLoader = BikeSettingsItemFragmentArgs::class.java.classLoader
            val __bike : Bike?
            if (bundle.containsKey("bike")) {
                if (Parcelable::class.java.isAssignableFrom(Bike::class.java) ||
                    java.io.Serializable::class.java.isAssignableFrom(Bike::class.java)) {
                    __bike = bundle.get("bike") as Bike?
                } else {
                    // Reached only when the key exists but Bike implements neither interface.
                    throw UnsupportedOperationException(Bike::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __bike = null
            }
            return BikeSettingsItemFragmentArgs(__bike)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                BikeSettingsItemFragmentArgs {
            // Follows the same key and null rules as fromBundle, reading from the handle's stored
            // values.
            val __bike : Bike?
            if (savedStateHandle.contains("bike")) {
                if (Parcelable::class.java.isAssignableFrom(Bike::class.java) ||
                    java.io.Serializable::class.java.isAssignableFrom(Bike::class.java)) {
                    __bike = savedStateHandle.get<Bike?>("bike")
                } else {
                    throw UnsupportedOperationException(Bike::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __bike = null
            }
            return BikeSettingsItemFragmentArgs(__bike)
        }
    }
}
