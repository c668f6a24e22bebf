/*
 * Contract through which a component injects dependencies into a SearchFragment.
 */
package online.landenia.ui.search;

public interface SearchFragment_GeneratedInjector {
  void injectSearchFragment(SearchFragment searchFragment);
}
