/*
 * Builds the navigation action from the comments screen to the athlete screen, carrying the
 * athlete id in a bundle under the key AthleteId.
 */
package online.landenia.ui.comments

import android.os.Bundle
import androidx.navigation.NavDirections
import online.landenia.R

class CommentsFragmentDirections private constructor() {
  private data class ActionCommentsFragmentToAthleteFragment(
    val AthleteId: Int = 0
  ) : NavDirections {
    override val actionId: Int = R.id.action_commentsFragment_to_athleteFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("AthleteId", this.AthleteId)
        return result
      }
  }

  companion object {
    /**
     * Returns only the NavDirections interface, so callers never see the private data class.
     */
    fun actionCommentsFragmentToAthleteFragment(athleteId: Int = 0): NavDirections =
        ActionCommentsFragmentToAthleteFragment(athleteId)
  }
}
