/*
 * Dagger binding that builds ApiErrorHandler. attach() must run first to look up bindings for the
 * lazy access-lost handler and the ShowFtue preference. After that, get() constructs the handler
 * with the lazy handler and then fills the showFtue field through injectMembers.
 */
package com.beltanix.network.retrofit;

import com.beltanix.data.prefs.BooleanPreference;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ApiErrorHandler$$InjectAdapter extends Binding<ApiErrorHandler> implements Provider<ApiErrorHandler>, MembersInjector<ApiErrorHandler> {
  private Binding<Lazy<ApiErrorHandler.ApiAccessLostHandler>> parameter_accessLostHandler;
  private Binding<BooleanPreference> field_showFtue;

  public ApiErrorHandler$$InjectAdapter() {
    super("com.beltanix.network.retrofit.ApiErrorHandler", "members/com.beltanix.network.retrofit.ApiErrorHandler", true, ApiErrorHandler.class);
  }

  @Override public void attach(Linker linker) {
    parameter_accessLostHandler = (Binding<Lazy<ApiErrorHandler.ApiAccessLostHandler>>) linker.requestBinding("dagger.Lazy<com.beltanix.network.retrofit.ApiErrorHandler$ApiAccessLostHandler>", ApiErrorHandler.class, getClass().getClassLoader());
    field_showFtue = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", ApiErrorHandler.class, getClass().getClassLoader());
  }

  /**
   * The constructor argument is reported as a get dependency and the preference as a
   * members-injection dependency, matching how each is used below.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_accessLostHandler);
    injectMembersBindings.add(field_showFtue);
  }

  @Override public ApiErrorHandler get() {
    ApiErrorHandler result = new ApiErrorHandler(parameter_accessLostHandler.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ApiErrorHandler object) {
    object.showFtue = field_showFtue.get();
  }

}
