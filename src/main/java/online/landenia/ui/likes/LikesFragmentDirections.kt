/*
 * Builds the navigation action from the likes screen to the athlete screen, pairing the action id
 * with an athlete id argument.
 */
package online.landenia.ui.likes

import android.os.Bundle
import androidx.navigation.NavDirections
import online.landenia.R

class LikesFragmentDirections private constructor() {
    companion object {
        fun actionLikesFragmentToAthleteFragment(AthleteId: Int = 0): NavDirections =
                ActionLikesFragmentToAthleteFragment(AthleteId)
    }

    private data class ActionLikesFragmentToAthleteFragment(
        val AthleteId: Int = 0
    ) : NavDirections {
        override val actionId: Int = R.id.action_likesFragment_to_athleteFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A new Bundle holding the id under the key "AthleteId" is built on every read of
                // arguments; callers that omit the id get 0.
                result.putInt("AthleteId", this.AthleteId)
                return result
            }
    }
}
