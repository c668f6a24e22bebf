/*
 * Contract through which a component injects dependencies into a SettingsFragment.
 */
package online.landenia.ui.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
