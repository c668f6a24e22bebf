/*
 * Provides the argument-free navigation action from settings to bike settings.
 */
package online.landenia.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import online.landenia.R

class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionSettingsFragmentToBikeSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingsFragment_to_bikeSettingsFragment)
    }
}
