/*
 * Holds the application's singleton component and injects the application into it, at most once,
 * at the start of onCreate. ApplicationComponentManager builds the component on demand through the
 * supplier, using a context module that wraps this application. generatedComponent hands that
 * component out, and hiltInternalInject casts it to the application injector.
 */
package online.landenia;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class for Landenia that Hilt's processor would generate. It owns the application component,
 * built by Dagger from Landenia_HiltComponents, and injects the application before onCreate runs.
 */
public abstract class Hilt_Landenia extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier runs when the manager first needs a component, not when the application object is
   * constructed.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerLandenia_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_Landenia.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so a subclass that calls super first sees its fields
    // already set.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag turns a second call into a no-op, so the application is never injected twice.
    if (!injected) {
      injected = true;
      ((Landenia_GeneratedInjector) generatedComponent()).injectLandenia(UnsafeCasts.<Landenia>unsafeCast(this));
    }
  }
}
