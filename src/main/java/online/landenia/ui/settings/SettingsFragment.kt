/*
 * Builds the settings screen from an XML preference resource and gives behaviour to three keyed
 * entries: a switch that accepts every change, a text field that rejects empty input, and an entry
 * that opens the bike settings screen.
 */
package online.landenia.ui.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import dagger.hilt.android.AndroidEntryPoint
import online.landenia.R

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Скрываем дополнительную надпись в ActionBar (если она была)
        // An empty subtitle clears any subtitle left in the ActionBar by a previous screen.
        (activity as? AppCompatActivity)?.supportActionBar?.subtitle = ""

        setPreferencesFromResource(R.xml.root_preferences, rootKey)

        // Each lookup is null-safe, so a key missing from the XML leaves that entry inert rather
        // than crashing.
        val switchPreference = findPreference<SwitchPreferenceCompat>("switch_preference")
        // Returning true lets every new switch value be saved.
        switchPreference?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            true
        }

        val editTextPreference = findPreference<EditTextPreference>("edit_text_preference")
        editTextPreference?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            // Accept only non-empty text
            val newText = newValue as String
            // Returning false for an empty string keeps the previously stored text.
            newText.isNotEmpty()
        }

        val bikeSettings = findPreference<Preference>("bike_settings")
        bikeSettings?.setOnPreferenceClickListener {
            findNavController().navigate(R.id.action_settingsFragment_to_bikeSettingsFragment)
            // Returning true marks the click as handled.
            true
        }
    }

}
