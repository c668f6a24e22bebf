/*
 * Gives SettingsFragment its Hilt wiring. On attach, the fragment builds a context that wraps its
 * fragment component, then injects itself. Only the first inject() does any work, so running both
 * onAttach overloads is harmless. The component manager is created lazily under double-checked
 * locking and backs generatedComponent(), which inject() casts to
 * SettingsFragment_GeneratedInjector. getContext() and onGetLayoutInflater() hand out
 * component-wrapped contexts, and view models come from Hilt's factory layered over the
 * superclass's default one.
 */
package online.landenia.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class for SettingsFragment that Hilt's processor would generate. The fragment is injected when
 * it attaches, its context wraps the fragment component, and its view models come from Hilt's
 * factory.
 */
public abstract class Hilt_SettingsFragment extends PreferenceFragmentCompat implements GeneratedComponentManagerHolder {
  /**
   * Wraps the host context with the fragment component. It is built on the first attach and never
   * replaced afterwards.
   */
  private ContextWrapper componentContext;

  /**
   * Read from the host context at the same moment the wrapper is built. It decides what
   * getContext() answers while the fragment has no host context.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so the unlocked first check in componentManager() sees a manager published by another
   * thread.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Both onAttach overloads call inject(); this flag limits the injection to the first call.
   */
  private boolean injected = false;

  Hilt_SettingsFragment() {
    super();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  @CallSuper
  @SuppressWarnings("deprecation")
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Uses super.getContext(), the raw host context. Calling this class's getContext() here
      // would call initializeComponentContext() again and recurse.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With the fix enabled, a fragment whose host context is gone reports null rather than the
    // cached wrapper. With the fix disabled, it falls through to the wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater's context is wrapped as well, so views inflated for this fragment see the
    // fragment component through their context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Overridable hook, which componentManager() calls at most once per instance.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Second check under the lock, so two threads racing past the first check still create only
      // one manager.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set before the injector call, so a later onAttach on the same instance does not inject
      // again.
      injected = true;
      ((SettingsFragment_GeneratedInjector) this.generatedComponent()).injectSettingsFragment(UnsafeCasts.<SettingsFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory serves the view models it can inject and falls back to the superclass's
    // default factory for the rest.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
