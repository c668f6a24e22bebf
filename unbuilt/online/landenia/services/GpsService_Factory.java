/*
 * Dagger factory that builds GpsService objects from the Application. get() asks the stored
 * provider for the Application on each call and passes it to newInstance, so every get()
 * constructs a separate GpsService.
 */
package online.landenia.services;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GpsService_Factory implements Factory<GpsService> {
  private final Provider<Application> contextProvider;

  public GpsService_Factory(Provider<Application> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GpsService get() {
    return newInstance(contextProvider.get());
  }

  public static GpsService_Factory create(Provider<Application> contextProvider) {
    return new GpsService_Factory(contextProvider);
  }

  public static GpsService newInstance(Application context) {
    return new GpsService(context);
  }
}
