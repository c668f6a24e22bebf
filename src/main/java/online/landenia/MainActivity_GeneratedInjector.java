/*
 * Declares one method taking a MainActivity; implementing classes define its behavior.
 */
package online.landenia;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
