/*
 * Contract through which a component injects dependencies into a BikeSettingsItemFragment.
 */
package online.landenia.ui.settings;

public interface BikeSettingsItemFragment_GeneratedInjector {
  void injectBikeSettingsItemFragment(BikeSettingsItemFragment bikeSettingsItemFragment);
}
