/*
 * Moves the comments screen's single Activity argument between a navigation Bundle, a
 * SavedStateHandle and a typed object. The to methods write it and the from methods read and
 * validate it. Each method decides at runtime whether Activity is Parcelable or Serializable and
 * stores or reads it that way, and throws UnsupportedOperationException if it is neither. Reading
 * throws IllegalArgumentException when the key is absent or holds null, so a built instance always
 * has a non-null activity.
 */
package online.landenia.ui.comments

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import java.io.Serializable

import online.landenia.data.Activity

/**
 * Holds the one required argument. It is written and read under the key "landeniaActivity" in both
 * Bundle and SavedStateHandle form.
 */
data class CommentsFragmentArgs(
    val landeniaActivity: Activity,
) : NavArgs {
    /**
     * Parcelable is tested first, so a class implementing both interfaces is stored with
     * putParcelable.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
            // The cast cannot fail here, because the class check above proved Activity implements
            // Parcelable.
            result.putParcelable("landeniaActivity", this.landeniaActivity as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
            result.putSerializable("landeniaActivity", this.landeniaActivity as Serializable)
        } else {
            throw UnsupportedOperationException(Activity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Mirrors toBundle, with the same Parcelable-first order, but stores through the handle's set
     * operator.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
            result["landeniaActivity"] = this.landeniaActivity as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
            result["landeniaActivity"] = this.landeniaActivity as Serializable
        } else {
            throw UnsupportedOperationException(Activity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CommentsFragmentArgs {
            // Unparcelling the activity needs a class loader that can find app classes. Setting it
            // before the get below avoids lookups through the default loader.
            bundle.classLoader = CommentsFragmentArgs::class.java.classLoader
            val __landeniaActivity: Activity?
            if (bundle.containsKey("landeniaActivity")) {
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java) ||
                    Serializable::class.java.isAssignableFrom(Activity::class.java)
                ) {
                    // get returns an untyped value. The cast throws ClassCastException if the key
                    // holds an object of another type.
                    __landeniaActivity = bundle.get("landeniaActivity") as Activity?
                } else {
                    throw UnsupportedOperationException(Activity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing one.
                if (__landeniaActivity == null) {
                    throw IllegalArgumentException("Argument \"landeniaActivity\" is marked as non-null but was passed a null value.")
                }
            } else {
                // Reached when the key is absent, for example when navigation supplied no
                // arguments.
                throw IllegalArgumentException("Required argument \"landeniaActivity\" is missing and does not have an android:defaultValue")
            }
            return CommentsFragmentArgs(__landeniaActivity)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CommentsFragmentArgs {
            val __landeniaActivity: Activity?
            if (savedStateHandle.contains("landeniaActivity")) {
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java) ||
                    Serializable::class.java.isAssignableFrom(Activity::class.java)
                ) {
                    // The generic get takes Activity? as its type from the declared variable.
                    __landeniaActivity = savedStateHandle["landeniaActivity"]
                } else {
                    throw UnsupportedOperationException(Activity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Makes the value non-null before the constructor, matching the non-null property.
                if (__landeniaActivity == null) {
                    throw IllegalArgumentException("Argument \"landeniaActivity\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"landeniaActivity\" is missing and does not have an android:defaultValue")
            }
            return CommentsFragmentArgs(__landeniaActivity)
        }
    }
}
