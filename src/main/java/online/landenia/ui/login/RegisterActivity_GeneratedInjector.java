/*
 * Contract through which a component injects dependencies into a RegisterActivity.
 */
package online.landenia.ui.login;

public interface RegisterActivity_GeneratedInjector {
  void injectRegisterActivity(RegisterActivity registerActivity);
}
