/*
 * Sets the HiltWorkerFactory on a Landenia instance, pulling a value from the provider on each
 * injectMembers call and writing it straight into the instance's field.
 */
package online.landenia;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Landenia_MembersInjector implements MembersInjector<Landenia> {
  private final Provider<HiltWorkerFactory> workFactoryProvider;

  public Landenia_MembersInjector(Provider<HiltWorkerFactory> workFactoryProvider) {
    this.workFactoryProvider = workFactoryProvider;
  }

  public static MembersInjector<Landenia> create(Provider<HiltWorkerFactory> workFactoryProvider) {
    return new Landenia_MembersInjector(workFactoryProvider);
  }

  @Override
  public void injectMembers(Landenia instance) {
    // The provider is consulted on every call, so whether repeated injections receive the same
    // factory depends on how its binding is scoped.
    injectWorkFactory(instance, workFactoryProvider.get());
  }

  // Assigns the field directly, so Landenia.workFactory must stay non-private and keep the name
  // given in the signature.
  @InjectedFieldSignature("online.landenia.Landenia.workFactory")
  public static void injectWorkFactory(Landenia instance, HiltWorkerFactory workFactory) {
    instance.workFactory = workFactory;
  }
}
