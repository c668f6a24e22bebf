/*
 * Contract through which a component injects dependencies into an AthleteFragment.
 */
package online.landenia.ui.athlete;

public interface AthleteFragment_GeneratedInjector {
  void injectAthleteFragment(AthleteFragment athleteFragment);
}
