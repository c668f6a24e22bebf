/*
 * Hilt modules that register BikeViewModel for Hilt's view-model lookup. BindsModule puts the view
 * model into the map under its class key, and KeyModule adds the same class key to the key set, so
 * both entries must use the same class.
 */
package online.landenia.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BikeViewModel_HiltModules {
  /**
   * Private constructor: the class only groups the two nested modules.
   */
  private BikeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(BikeViewModel.class)
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(BikeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @LazyClassKey(BikeViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is only a marker; the key-set entry is what counts.
      return true;
    }
  }
}
