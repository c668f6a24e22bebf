/*
 * Contract through which a component injects dependencies into a NotificationsFragment.
 */
package online.landenia.ui.notifications;

public interface NotificationsFragment_GeneratedInjector {
  void injectNotificationsFragment(NotificationsFragment notificationsFragment);
}
