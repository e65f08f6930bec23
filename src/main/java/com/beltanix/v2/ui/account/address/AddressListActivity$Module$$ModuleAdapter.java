/*
 * Describes AddressListActivity.Module to the Dagger runtime without reflection: the two members/
 * keys it may inject, the ViewerModule it pulls in, and that it declares no static injections and
 * no provider methods of its own.
 */
package com.beltanix.v2.ui.account.address;

import com.beltanix.v2.account.address.AddressListViewer;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for
 * {@link com.beltanix.v2.ui.account.address.AddressListActivity.Module}.
 */
public final class AddressListActivity$Module$$ModuleAdapter extends ModuleAdapter<com.beltanix.v2.ui.account.address.AddressListActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.address.AddressListActivity", "members/com.beltanix.v2.account.address.AddressListPresenter", };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = {
      AddressListViewer.ViewerModule.class,
  };

  public AddressListActivity$Module$$ModuleAdapter() {
    // These flags match the defaults left in place on the module annotation.
    super(AddressListActivity.Module.class, INJECTS, STATIC_INJECTIONS,
        /*overrides=*/false, INCLUDES, /*complete=*/true, /*library=*/false);
  }

  @Override
  public AddressListActivity.Module newModule() {
    return new AddressListActivity.Module();
  }
}
