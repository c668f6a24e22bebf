/*
 * Dagger factory for KeyModule's provide() flag. It holds no state, so create() returns one shared
 * instance, and get() boxes the static result.
 */
package online.landenia.viewmodel;

import dagger.internal.Factory;

public final class BikeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BikeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BikeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is built on the first create() call, with thread safety from class
   * initialization.
   */
  private static final class InstanceHolder {
    private static final BikeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BikeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
