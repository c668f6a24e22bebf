/*
 * Builds the navigation actions available from the info screen. Two carry no arguments, while the
 * athlete and subscriptions actions wrap their values in small data classes. Those classes write
 * the values into a Bundle under fixed keys when arguments is read.
 */
package online.landenia.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import online.landenia.R
import online.landenia.data.Athlete

class InfoFragmentDirections private constructor() {
  companion object {
    fun actionInfoFragmentToSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_infoFragment_to_settingsFragment)

    fun actionInfoFragmentToAthleteFragment(Athlete: Athlete, AthleteId: Int = 0): NavDirections =
        ActionInfoFragmentToAthleteFragment(Athlete, AthleteId)

    fun actionInfoFragmentToSearchFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_infoFragment_to_searchFragment)

    fun actionInfoFragmentToSubscriptionsFragment(AthleteId: Int = 0, type: String = "subscriptions"):
        NavDirections = ActionInfoFragmentToSubscriptionsFragment(AthleteId, type)
  }

  /**
   * As a data class, two actions with an equal athlete and id compare equal.
   */
  private data class ActionInfoFragmentToAthleteFragment(
    public val Athlete: Athlete,
    public val AthleteId: Int = 0,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_infoFragment_to_athleteFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The athlete goes in as Parcelable if its class implements it, else as Serializable. Any
        // other class makes reading arguments throw UnsupportedOperationException, not
        // construction.
        if (Parcelable::class.java.isAssignableFrom(Athlete::class.java)) {
          result.putParcelable("Athlete", Athlete as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Athlete::class.java)) {
          result.putSerializable("Athlete", Athlete as Serializable)
        } else {
          throw UnsupportedOperationException(Athlete::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Whatever reads this bundle must use these same key strings.
        result.putInt("AthleteId", this.AthleteId)
        return result
      }
  }

  private data class ActionInfoFragmentToSubscriptionsFragment(
    public val AthleteId: Int = 0,
    public val type: String = "subscriptions",
  ) : NavDirections {
    public override val actionId: Int = R.id.action_infoFragment_to_subscriptionsFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // With no arguments given, this sends AthleteId 0 and type "subscriptions".
        result.putInt("AthleteId", this.AthleteId)
        result.putString("type", this.type)
        return result
      }
  }
}
