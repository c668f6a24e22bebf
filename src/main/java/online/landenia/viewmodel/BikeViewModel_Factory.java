/*
 * Dagger factory for BikeViewModel. create() wraps a BikeRepository provider, and each get() asks
 * that provider for a repository and hands it to newInstance, which constructs a new view model.
 */
package online.landenia.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import online.landenia.db.BikeRepository;

public final class BikeViewModel_Factory implements Factory<BikeViewModel> {
  private final Provider<BikeRepository> bikeRepositoryProvider;

  public BikeViewModel_Factory(Provider<BikeRepository> bikeRepositoryProvider) {
    this.bikeRepositoryProvider = bikeRepositoryProvider;
  }

  @Override
  public BikeViewModel get() {
    return newInstance(bikeRepositoryProvider.get());
  }

  public static BikeViewModel_Factory create(Provider<BikeRepository> bikeRepositoryProvider) {
    return new BikeViewModel_Factory(bikeRepositoryProvider);
  }

  /**
   * Builds directly from a repository the caller already holds, without consulting any provider.
   */
  public static BikeViewModel newInstance(BikeRepository bikeRepository) {
    return new BikeViewModel(bikeRepository);
  }
}
