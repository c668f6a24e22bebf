/*
 * Contract through which a component injects dependencies into an InfoFragment.
 */
package online.landenia.ui;

public interface InfoFragment_GeneratedInjector {
  void injectInfoFragment(InfoFragment infoFragment);
}
