/*
 * Builds the navigation action from search to an athlete's page, carrying the athlete id as its
 * only argument.
 */
package online.landenia.ui.search

import android.os.Bundle

import androidx.navigation.NavDirections

import online.landenia.R

class SearchFragmentDirections private constructor() {
  private data class ActionSearchFragmentToAthleteFragment(
    public val AthleteId: Int = 0,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_searchFragment_to_athleteFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // This key must match the argument name the athlete destination reads.
        result.putInt("AthleteId", this.AthleteId)
        return result
      }
  }

  public companion object {
    public fun actionSearchFragmentToAthleteFragment(athleteId: Int = 0): NavDirections =
        ActionSearchFragmentToAthleteFragment(athleteId)
  }
}
