/*
 * Tells Dagger 1's linker how to build NetworkModule's two singletons, each found by a string key.
 * getBindings gives the linker one ProvidesBinding per provider method. The linker then calls each
 * binding's attach to look up its dependencies by key and collects them through getDependencies.
 * Only after that does it call get, which passes the resolved values to the module method. The
 * Retrofit binding asks for the "okhttp3.OkHttpClient" key, so it is served by the client binding
 * registered beside it.
 */
package com.beltanix.network.retrofit;

import android.app.Application;

import com.beltanix.user.AccessToken;
import com.beltanix.v2.checkout.ZipCode;
import com.google.gson.Gson;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Registers NetworkModule's provider methods with the injector and brings in ApiModule. Dagger 1
 * loads this class by name and has no fallback without it.
 */
public final class NetworkModule$$ModuleAdapter extends ModuleAdapter<NetworkModule> {
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      ApiModule.class,
  };

  public NetworkModule$$ModuleAdapter() {
    // overrides false, complete false, library true, as on the @Module.
    super(NetworkModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public NetworkModule newModule() {
    return new NetworkModule();
  }

  @Override
  public void getBindings(BindingsGroup map, NetworkModule module) {
    // Each key is the fully qualified type name; it must match the string a consumer requests, or
    // that consumer finds no binding here.
    map.contributeProvidesBinding("okhttp3.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit2.Retrofit", new ProvideRetrofitProvidesAdapter(module));
  }

  public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> implements Provider<OkHttpClient> {
    private final NetworkModule module;
    private Binding<Application> app;
    private Binding<AccessToken> accessToken;
    private Binding<ApiErrorHandler> errorHandler;
    private Binding<ZipCode> zipCode;

    public ProvideOkHttpClientProvidesAdapter(NetworkModule module) {
      // True marks the binding as a singleton, matching @Singleton on the method, so
      // provideOkHttpClient runs once per graph.
      super("okhttp3.OkHttpClient", true, "com.beltanix.network.retrofit.NetworkModule", "provideOkHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // These four lookups cover every parameter of provideOkHttpClient, and getDependencies
      // reports the same four so the linker can check them.
      app = (Binding<Application>) linker.requestBinding("android.app.Application", NetworkModule.class, getClass().getClassLoader());
      accessToken = (Binding<AccessToken>) linker.requestBinding("com.beltanix.user.AccessToken", NetworkModule.class, getClass().getClassLoader());
      errorHandler = (Binding<ApiErrorHandler>) linker.requestBinding("com.beltanix.network.retrofit.ApiErrorHandler", NetworkModule.class, getClass().getClassLoader());
      zipCode = (Binding<ZipCode>) linker.requestBinding("com.beltanix.v2.checkout.ZipCode", NetworkModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(app);
      getBindings.add(accessToken);
      getBindings.add(errorHandler);
      getBindings.add(zipCode);
    }

    @Override
    public OkHttpClient get() {
      // The arguments follow the order of provideOkHttpClient's parameters; if get ran before
      // attach, the binding fields would still be null.
      return module.provideOkHttpClient(app.get(), accessToken.get(), errorHandler.get(), zipCode.get());
    }
  }

  public static final class ProvideRetrofitProvidesAdapter extends ProvidesBinding<Retrofit> implements Provider<Retrofit> {
    private final NetworkModule module;
    private Binding<OkHttpClient> client;
    private Binding<Gson> gson;

    public ProvideRetrofitProvidesAdapter(NetworkModule module) {
      super("retrofit2.Retrofit", true, "com.beltanix.network.retrofit.NetworkModule", "provideRetrofit");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // This key is the one getBindings contributes for the client, so Retrofit reuses that
      // singleton instead of building its own.
      client = (Binding<OkHttpClient>) linker.requestBinding("okhttp3.OkHttpClient", NetworkModule.class, getClass().getClassLoader());
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", NetworkModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
      getBindings.add(gson);
    }

    @Override
    public Retrofit get() {
      // Resolving the client here builds the OkHttpClient on first use, or returns the existing
      // one.
      return module.provideRetrofit(client.get(), gson.get());
    }
  }
}
