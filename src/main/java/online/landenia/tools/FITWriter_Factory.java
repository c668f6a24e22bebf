/*
 * Dagger factory that builds FITWriter objects from a Context. get() asks the stored provider for
 * a Context on every call and passes it to newInstance, so each get() returns a fresh FITWriter
 * rather than a shared one.
 */
package online.landenia.tools;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FITWriter_Factory implements Factory<FITWriter> {
  private final Provider<Context> contextProvider;

  public FITWriter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FITWriter get() {
    return newInstance(contextProvider.get());
  }

  public static FITWriter_Factory create(Provider<Context> contextProvider) {
    return new FITWriter_Factory(contextProvider);
  }

  public static FITWriter newInstance(Context context) {
    return new FITWriter(context);
  }
}
