/*
 * Contract through which a component injects dependencies into a BikeSettingsFragment.
 */
package online.landenia.ui.settings;

public interface BikeSettingsFragment_GeneratedInjector {
  void injectBikeSettingsFragment(BikeSettingsFragment bikeSettingsFragment);
}
