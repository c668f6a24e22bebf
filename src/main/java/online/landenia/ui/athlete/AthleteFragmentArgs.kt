/*
 * Carries the athlete id for the athlete screen and converts it to and from a Bundle or
 * SavedStateHandle under the key "AthleteId". Both readers give 0 when the key is absent, and
 * AthleteFragment treats 0 as no id.
 */
package online.landenia.ui.athlete

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import kotlin.jvm.JvmStatic

data class AthleteFragmentArgs(
  val AthleteId: Int = 0
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("AthleteId", this.AthleteId)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["AthleteId"] = this.AthleteId
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AthleteFragmentArgs {
      // Sets the bundle's class loader to this class's loader before any value is read.
      bundle.setClassLoader(AthleteFragmentArgs::class.java.classLoader)
      val __AthleteId : Int
      if (bundle.containsKey("AthleteId")) {
        __AthleteId = bundle.getInt("AthleteId")
      } else {
        __AthleteId = 0
      }
      return AthleteFragmentArgs(__AthleteId)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AthleteFragmentArgs {
      val __AthleteId : Int?
      if (savedStateHandle.contains("AthleteId")) {
        // An explicit null stored under the key is rejected with IllegalArgumentException because
        // AthleteId is a non-null Int. Only an absent key falls back to 0.
        __AthleteId = savedStateHandle["AthleteId"]
        if (__AthleteId == null) {
          throw IllegalArgumentException("Argument \"AthleteId\" of type integer does not support null values")
        }
      } else {
        __AthleteId = 0
      }
      return AthleteFragmentArgs(__AthleteId)
    }
  }
}
