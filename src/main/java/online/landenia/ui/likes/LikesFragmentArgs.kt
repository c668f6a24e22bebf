/*
 * Carries the single required navigation argument for the likes screen, an Activity object stored
 * under the key "landeniaActivity". toBundle and toSavedStateHandle write it out, and the
 * companion's fromBundle and fromSavedStateHandle read it back into a new instance. Every path
 * picks the storage form at run time by checking whether the Activity class implements Parcelable,
 * then Serializable. It throws UnsupportedOperationException when the class implements neither.
 */
package online.landenia.ui.likes

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import online.landenia.data.Activity

/**
 * Activity here is the app's data type imported from online.landenia.data, not the Android
 * component; the property is non-null, so both readers reject a missing or null value.
 */
data class LikesFragmentArgs(
    val landeniaActivity: Activity
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both interfaces is stored with
        // putParcelable rather than putSerializable.
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
            result.putParcelable("landeniaActivity", this.landeniaActivity as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
            result.putSerializable("landeniaActivity", this.landeniaActivity as Serializable)
        } else {
            throw UnsupportedOperationException(Activity::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
            result.set("landeniaActivity", this.landeniaActivity as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
            result.set("landeniaActivity", this.landeniaActivity as Serializable)
        } else {
            throw UnsupportedOperationException(Activity::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LikesFragmentArgs {
            // Sets the bundle's class loader to this class's loader before reading, so a parcelled
            // Activity value can be resolved to the app's own class.
            bundle.classLoader = LikesFragmentArgs::class.java.classLoader
            val __landeniaActivity : Activity?
            if (bundle.containsKey("landeniaActivity")) {
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java) ||
                        Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    // The raw value is cast to Activity?, so a stored value of another type fails
                    // here with ClassCastException rather than with one of the messages below.
                    __landeniaActivity = bundle.get("landeniaActivity") as Activity?
                    if (__landeniaActivity == null) {
                        throw IllegalArgumentException("Argument \"landeniaActivity\" is marked as non-null " +
                                "but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Activity::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // Reached only when the key is absent; a key that is present with a null value is
                // rejected by the null check above instead.
                throw IllegalArgumentException("Required argument \"landeniaActivity\" is missing " +
                        "and does not have an android:defaultValue")
            }
            return LikesFragmentArgs(__landeniaActivity)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LikesFragmentArgs {
            val __landeniaActivity : Activity?
            if (savedStateHandle.contains("landeniaActivity")) {
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java) ||
                        Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    // Mirrors fromBundle: the same key, the same Parcelable-or-Serializable check
                    // and the same errors for a missing key or a null value.
                    __landeniaActivity = savedStateHandle.get<Activity?>("landeniaActivity")
                    if (__landeniaActivity == null) {
                        throw IllegalArgumentException("Argument \"landeniaActivity\" is marked as non-null " +
                                "but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(Activity::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"landeniaActivity\" is missing " +
                        "and does not have an android:defaultValue")
            }
            return LikesFragmentArgs(__landeniaActivity)
        }
    }
}
