/*
 * Contract through which a component injects dependencies into a SubscriptionsFragment.
 */
package online.landenia.ui.subscriptions;

public interface SubscriptionsFragment_GeneratedInjector {
  void injectSubscriptionsFragment(SubscriptionsFragment subscriptionsFragment);
}
