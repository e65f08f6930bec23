/*
 * Registers BoxedModule's provider methods with the object graph. The constructor declares which
 * types the module can inject, the modules it pulls in and its flags, and getBindings adds one
 * binding per provider method under a string key. Each nested adapter keeps the module instance
 * given to getBindings and, when get is called, forwards to the matching BoxedModule method, so
 * every object comes from that one module instance. All bindings are marked singleton, so the
 * graph reuses the first result. The logout hook goes into a set binding rather than a plain
 * binding, so other modules can add hooks to the same set.
 */
package com.beltanix.dagger;

import android.app.Application;
import android.content.Context;

import com.beltanix.ApplicationState;
import com.beltanix.cart.CartModule;
import com.beltanix.config.ConfigModule;
import com.beltanix.data.DataModule;
import com.beltanix.network.retrofit.NetworkModule;
import com.beltanix.user.LogoutHook;
import com.beltanix.user.UserModule;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.ResourceFetcher;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.BoxedV2Module;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.interstitial.InterstitialModule;
import com.beltanix.v2.product.ProductViewer;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class BoxedModule$$ModuleAdapter extends ModuleAdapter<BoxedModule> {
  /**
   * Keys of the types the graph must be able to members-inject through this module; the "members/"
   * prefix marks a members-injection key rather than a provided-instance key. It matches the
   * injects list on BoxedModule.
   */
  private static final String[] INJECTS = { "members/android.content.Context", "members/android.app.Application", "members/com.beltanix.util.StringFetcher", "members/com.beltanix.util.ResourceFetcher", "members/de.greenrobot.event.EventBus", "members/com.beltanix.ApplicationState", "members/com.beltanix.LauncherActivity", "members/com.beltanix.BXApplication", "members/com.beltanix.DeepLinkDispatch" };

  /**
   * No classes get static field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };

  /**
   * Modules whose bindings are merged into the graph along with this one, in the same order as
   * BoxedModule's includes list.
   */
  private static final Class<?>[] INCLUDES = {
      DataModule.class,
      NetworkModule.class,
      ConfigModule.class,
      CartModule.class,
      UserModule.class,
      BoxedV2Module.class,
      InterstitialModule.class,
      FeaturedViewer.ViewerModule.class,
      ProductViewer.ViewerModule.class,
      };

  public BoxedModule$$ModuleAdapter() {
    // The flags after INCLUDES are overrides=false (these bindings may not replace others),
    // complete=true (every dependency must resolve inside the graph) and library=true (unused
    // bindings are not reported).
    super(BoxedModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public void getBindings(BindingsGroup map, BoxedModule module) {
    // The key puts the @App qualifier before the type, so a request for a plain Context does not
    // match this binding. Application is bound under its own key, even though both return the same
    // object.
    map.contributeProvidesBinding("@com.beltanix.dagger.App()/android.content.Context", new ProvideAppContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.app.Application", new ProvideAppProvidesAdapter(module));
    map.contributeProvidesBinding("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.util.StringFetcher", new ProvideStringFetcherProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.util.ResourceFetcher", new ProvideResourceFetcherProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.util.PriceTemplate", new ProvidePriceTemplateProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.event.EventBus", new ProvideEventBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.beltanix.ApplicationState", new ProvideApplicationStateProvidesAdapter(module));
    // Unlike the calls above, this adds one element to the set keyed by Set<LogoutHook>, and the
    // element adapter carries only the element type as its own key.
    SetBinding.add(map, "java.util.Set<com.beltanix.user.LogoutHook>", new ProvideGoToSetupScreenOnLogoutHookProvidesAdapter(module));
  }

  public static final class ProvideApplicationStateProvidesAdapter extends ProvidesBinding<ApplicationState> implements Provider<ApplicationState> {
    private final BoxedModule module;

    public ProvideApplicationStateProvidesAdapter(BoxedModule module) {
      // The true argument marks the binding singleton, so the graph keeps the first result of get.
      // setLibrary(true) keeps the binding out of unused-binding reports, and the same two
      // settings repeat in every adapter below.
      super("com.beltanix.ApplicationState", true, "com.beltanix.dagger.BoxedModule", "provideApplicationState");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ApplicationState get() {
      return module.provideApplicationState();
    }
  }

  public static final class ProvideScheduledExecutorServiceProvidesAdapter extends ProvidesBinding<ScheduledExecutorService> implements Provider<ScheduledExecutorService> {
    private final BoxedModule module;

    public ProvideScheduledExecutorServiceProvidesAdapter(BoxedModule module) {
      super("java.util.concurrent.ScheduledExecutorService", true, "com.beltanix.dagger.BoxedModule", "provideScheduledExecutorService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ScheduledExecutorService get() {
      // Hands back the executor the application already holds instead of creating a new pool.
      return module.provideScheduledExecutorService();
    }
  }

  public static final class ProvideEventBusProvidesAdapter extends ProvidesBinding<EventBus> implements Provider<EventBus> {
    private final BoxedModule module;

    public ProvideEventBusProvidesAdapter(BoxedModule module) {
      super("de.greenrobot.event.EventBus", true, "com.beltanix.dagger.BoxedModule", "provideEventBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public EventBus get() {
      // Returns the application's own bus, so code that reaches it directly and code that has it
      // injected share one instance.
      return module.provideEventBus();
    }
  }

  public static final class ProvidePriceTemplateProvidesAdapter extends ProvidesBinding<PriceTemplate> implements Provider<PriceTemplate> {
    private final BoxedModule module;

    public ProvidePriceTemplateProvidesAdapter(BoxedModule module) {
      super("com.beltanix.util.PriceTemplate", true, "com.beltanix.dagger.BoxedModule", "providePriceTemplate");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PriceTemplate get() {
      return module.providePriceTemplate();
    }
  }

  public static final class ProvideResourceFetcherProvidesAdapter extends ProvidesBinding<ResourceFetcher> implements Provider<ResourceFetcher> {
    private final BoxedModule module;

    public ProvideResourceFetcherProvidesAdapter(BoxedModule module) {
      super("com.beltanix.util.ResourceFetcher", true, "com.beltanix.dagger.BoxedModule", "provideResourceFetcher");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ResourceFetcher get() {
      return module.provideResourceFetcher();
    }
  }

  public static final class ProvideStringFetcherProvidesAdapter extends ProvidesBinding<StringFetcher> implements Provider<StringFetcher> {
    private final BoxedModule module;

    public ProvideStringFetcherProvidesAdapter(BoxedModule module) {
      super("com.beltanix.util.StringFetcher", true, "com.beltanix.dagger.BoxedModule", "provideStringFetcher");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public StringFetcher get() {
      return module.provideStringFetcher();
    }
  }

  public static final class ProvideGoToSetupScreenOnLogoutHookProvidesAdapter extends ProvidesBinding<LogoutHook> implements Provider<LogoutHook> {
    private final BoxedModule module;

    public ProvideGoToSetupScreenOnLogoutHookProvidesAdapter(BoxedModule module) {
      // The key here is the element type; the key of the enclosing set comes from SetBinding.add
      // in getBindings.
      super("com.beltanix.user.LogoutHook", true, "com.beltanix.dagger.BoxedModule", "provideGoToSetupScreenOnLogoutHook");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public LogoutHook get() {
      // Each call to the module builds a new hook, but singleton caching means the set holds one
      // instance.
      return module.provideGoToSetupScreenOnLogoutHook();
    }
  }

  public static final class ProvideAppContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final BoxedModule module;

    public ProvideAppContextProvidesAdapter(BoxedModule module) {
      super("@com.beltanix.dagger.App()/android.content.Context", true, "com.beltanix.dagger.BoxedModule", "provideAppContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      // Returns the same application object as provideApp, only under the qualified Context key.
      return module.provideAppContext();
    }
  }

  public static final class ProvideAppProvidesAdapter extends ProvidesBinding<Application> implements Provider<Application> {
    private final BoxedModule module;

    public ProvideAppProvidesAdapter(BoxedModule module) {
      super("android.app.Application", true, "com.beltanix.dagger.BoxedModule", "provideApp");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Application get() {
      return module.provideApp();
    }
  }
}
