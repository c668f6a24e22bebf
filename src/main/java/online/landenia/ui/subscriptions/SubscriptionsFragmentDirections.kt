/*
 * Builds the NavDirections for going from the subscriptions list to an athlete screen. The action
 * id comes from R.id, and one AthleteId is put in the Bundle under the same key the athlete screen
 * reads.
 */
package online.landenia.ui.subscriptions

import android.os.Bundle
import androidx.navigation.NavDirections

import online.landenia.R

public class SubscriptionsFragmentDirections private constructor() {
  private data class ActionSubscriptionsFragmentToAthleteFragment(
    public val AthleteId: Int = 0
  ) : NavDirections {
    public override val actionId: Int = R.id.action_subscriptionsFragment_to_athleteFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        result.putInt("AthleteId", this.AthleteId)
        return result
      }
  }

  public companion object {
    public fun actionSubscriptionsFragmentToAthleteFragment(athleteId: Int = 0): NavDirections =
        ActionSubscriptionsFragmentToAthleteFragment(athleteId)
  }
}
