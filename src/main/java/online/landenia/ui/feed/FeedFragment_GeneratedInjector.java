/*
 * Contract through which a component injects dependencies into a FeedFragment.
 */
package online.landenia.ui.feed;

public interface FeedFragment_GeneratedInjector {
  void injectFeedFragment(FeedFragment feedFragment);
}
