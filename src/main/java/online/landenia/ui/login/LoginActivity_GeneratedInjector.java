/*
 * Contract through which a component injects dependencies into a LoginActivity.
 */
package online.landenia.ui.login;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
