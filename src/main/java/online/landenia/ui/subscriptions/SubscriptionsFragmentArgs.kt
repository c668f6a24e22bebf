/*
 * Holds the two arguments of the subscriptions screen and copies them to and from a Bundle or a
 * SavedStateHandle under the keys "AthleteId" and "type". When a key is missing, reading falls
 * back to 0 and "subscriptions". When a key is present but holds null, reading throws
 * IllegalArgumentException.
 */
package online.landenia.ui.subscriptions

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SubscriptionsFragmentArgs(
  val AthleteId: Int = 0,
  val type: String = "subscriptions"
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val __result = Bundle()
    __result.putInt("AthleteId", this.AthleteId)
    __result.putString("type", this.type)
    return __result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val __result = SavedStateHandle()
    __result.set("AthleteId", this.AthleteId)
    __result.set("type", this.type)
    return __result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SubscriptionsFragmentArgs {
      // The class loader is set before any value is read from the bundle.
      bundle.classLoader = SubscriptionsFragmentArgs::class.java.classLoader
      val __athleteId : Int
      // A missing key yields athlete id 0, the same as the constructor default.
      if (bundle.containsKey("AthleteId")) {
        __athleteId = bundle.getInt("AthleteId")
      } else {
        __athleteId = 0
      }
      val __type : String?
      if (bundle.containsKey("type")) {
        __type = bundle.getString("type")
        // A key that is present with a null value is rejected rather than replaced by the default.
        if (__type == null) {
          throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
        }
      } else {
        __type = "subscriptions"
      }
      return SubscriptionsFragmentArgs(__athleteId, __type)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SubscriptionsFragmentArgs {
      val __athleteId : Int?
      if (savedStateHandle.contains("AthleteId")) {
        // A SavedStateHandle can hold null for this key, so unlike the Bundle path the id is
        // null-checked here.
        __athleteId = savedStateHandle["AthleteId"]
        if (__athleteId == null) {
          throw IllegalArgumentException("Argument \"AthleteId\" of type integer does not support null values")
        }
      } else {
        __athleteId = 0
      }
      val __type : String?
      if (savedStateHandle.contains("type")) {
        __type = savedStateHandle["type"]
        if (__type == null) {
          throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value")
        }
      } else {
        __type = "subscriptions"
      }
      return SubscriptionsFragmentArgs(__athleteId, __type)
    }
  }
}
