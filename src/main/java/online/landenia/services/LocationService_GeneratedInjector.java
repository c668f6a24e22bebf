/*
 * Contract through which a component injects dependencies into a LocationService.
 */
package online.landenia.services;

public interface LocationService_GeneratedInjector {
  void injectLocationService(LocationService locationService);
}
