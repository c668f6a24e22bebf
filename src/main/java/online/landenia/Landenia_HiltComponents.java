/*
 * Declares the dependency-injection component tree for the app, with a singleton root and nested
 * subcomponents for activity-retained, activity, view-model, fragment, view, view-with-fragment
 * and service lifetimes. Each nested builder module names one subcomponent and binds its Builder
 * to the matching Hilt builder type. Installing that module in a parent is what makes the child
 * reachable. The root installs the activity-retained and service builders, the activity-retained
 * component installs the activity and view-model builders, the activity component installs the
 * fragment and view builders, and the fragment component installs the view-with-fragment builder.
 * The injector interfaces each component implements decide at which level an activity, fragment,
 * service or the application object is injected, and therefore which bindings it can see.
 */
package online.landenia;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import online.landenia.data.SharedPreferencesModule;
import online.landenia.db.AppDatabaseModule;
import online.landenia.services.LocationService_GeneratedInjector;
import online.landenia.tools.ResourcesModule;
import online.landenia.ui.InfoFragment_GeneratedInjector;
import online.landenia.ui.RecordFragment_GeneratedInjector;
import online.landenia.ui.athlete.AthleteFragment_GeneratedInjector;
import online.landenia.ui.comments.CommentsFragment_GeneratedInjector;
import online.landenia.ui.feed.FeedFragment_GeneratedInjector;
import online.landenia.ui.likes.LikesFragment_GeneratedInjector;
import online.landenia.ui.login.LoginActivity_GeneratedInjector;
import online.landenia.ui.login.RegisterActivity_GeneratedInjector;
import online.landenia.ui.notifications.NotificationsFragment_GeneratedInjector;
import online.landenia.ui.search.SearchFragment_GeneratedInjector;
import online.landenia.ui.settings.BikeSettingsFragment_GeneratedInjector;
import online.landenia.ui.settings.BikeSettingsItemFragment_GeneratedInjector;
import online.landenia.ui.settings.SettingsFragment_GeneratedInjector;
import online.landenia.ui.subscriptions.SubscriptionsFragment_GeneratedInjector;
import online.landenia.viewmodel.BikeViewModel_HiltModules;

/**
 * Serves only as a holder for the nested component and module types; Dagger reads the annotations
 * on the nested types, not on this class.
 */
public final class Landenia_HiltComponents {
  /**
   * Private so the holder is never instantiated.
   */
  private Landenia_HiltComponents() {
  }

  /**
   * Listing ViewWithFragmentC under subcomponents lets Dagger create its Builder inside whichever
   * component installs this module, here FragmentC.
   */
  @Module(
      subcomponents = Landenia_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes the concrete Builder under the Hilt builder interface, the type that FragmentC hands
     * out through its ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so each fragment component is a child of an activity component and can
   * use activity-level bindings.
   */
  @Module(
      subcomponents = Landenia_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also installed by ActivityC, so plain view components hang off the activity rather than off a
   * fragment.
   */
  @Module(
      subcomponents = Landenia_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so view-model components are children of the retained
   * component rather than of an activity component.
   */
  @Module(
      subcomponents = Landenia_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, making each activity component a child of the retained
   * component.
   */
  @Module(
      subcomponents = Landenia_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by the root SingletonC, which is where the activity-retained component manager
   * obtains its builder through the matching entry point.
   */
  @Module(
      subcomponents = Landenia_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so service components are children of the application-wide component.
   */
  @Module(
      subcomponents = Landenia_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  @Component(
      modules = {
          AppDatabaseModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ResourcesModule.class,
          SharedPreferencesModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements Landenia_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Each Builder extends a Hilt builder interface so the framework can create the subcomponent
     * without knowing this concrete type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level component: the fragment injector interfaces let each listed fragment be
   * injected here, and DefaultViewModelFactories.FragmentEntryPoint supplies the view-model
   * factories used for fragments.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent,
      InfoFragment_GeneratedInjector,
      RecordFragment_GeneratedInjector, AthleteFragment_GeneratedInjector,
      CommentsFragment_GeneratedInjector, FeedFragment_GeneratedInjector,
      LikesFragment_GeneratedInjector, NotificationsFragment_GeneratedInjector,
      SearchFragment_GeneratedInjector, BikeSettingsFragment_GeneratedInjector,
      BikeSettingsItemFragment_GeneratedInjector, SettingsFragment_GeneratedInjector,
      SubscriptionsFragment_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component for views not tied to a fragment; it installs no modules of its own and sees only
   * what its activity parent provides.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * BikeViewModel_HiltModules is split across two components, with BindsModule here and KeyModule
   * in ActivityRetainedC; HiltViewModelFactory needs both installed to create that view model, and
   * it reads them through ViewModelFactoriesEntryPoint.
   */
  @Subcomponent(
      modules = {
          BikeViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-level component that can inject MainActivity, LoginActivity and RegisterActivity. Its
   * entry points give the component managers the fragment and view builders and the default
   * view-model factories.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent,
      MainActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector, RegisterActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          BikeViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service component whose only injector target is LocationService.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      LocationService_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
