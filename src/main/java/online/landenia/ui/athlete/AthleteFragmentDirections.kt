/*
 * Provides the navigation actions out of the athlete screen: a pop action, and an action to the
 * subscriptions screen that carries an athlete id and a list type. Because the constructor and the
 * data class are private, callers get only NavDirections from the companion factories.
 */
package online.landenia.ui.athlete

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import online.landenia.R

class AthleteFragmentDirections private constructor() {
  private data class ActionAthleteFragmentToSubscriptionsFragment(
    public val AthleteId: Int = 0,
    public val type: String = "subscriptions"
  ) : NavDirections {
    public override val actionId: Int = R.id.action_athleteFragment_to_subscriptionsFragment

    /**
     * Builds a new Bundle on each read, keyed "AthleteId" and "type". When the factory gets no
     * arguments, the defaults 0 and "subscriptions" are used.
     */
    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        result.putInt("AthleteId", this.AthleteId)
        result.putString("type", this.type)
        return result
      }
  }

  public companion object {
    public fun actionAthleteFragmentPop(): NavDirections =
        ActionOnlyNavDirections(R.id.action_athleteFragment_pop)

    public
        fun actionAthleteFragmentToSubscriptionsFragment(AthleteId: Int = 0,
        type: String = "subscriptions"): NavDirections =
        ActionAthleteFragmentToSubscriptionsFragment(AthleteId, type)
  }
}
