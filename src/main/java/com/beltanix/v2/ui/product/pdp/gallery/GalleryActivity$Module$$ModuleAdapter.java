/*
 * Describes GalleryActivity.Module to Dagger 1. The module may inject GalleryActivity's members,
 * has no static injections or included modules, and contributes one binding keyed by
 * ThumborHelper, whose get calls the module's provideThumborHelper.
 */
package com.beltanix.v2.ui.product.pdp.gallery;

import com.beltanix.util.ThumborHelper;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class GalleryActivity$Module$$ModuleAdapter extends ModuleAdapter<GalleryActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.product.pdp.gallery.GalleryActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public GalleryActivity$Module$$ModuleAdapter() {
    // The false, true, false flags mark the module as not overriding other bindings, complete, and
    // not a library.
    super(GalleryActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup map, GalleryActivity.Module module) {
    map.contributeProvidesBinding("com.beltanix.util.ThumborHelper", new ProvideThumborHelperProvidesAdapter(module));
  }

  public static final class ProvideThumborHelperProvidesAdapter extends ProvidesBinding<ThumborHelper> implements Provider<ThumborHelper> {
    private final GalleryActivity.Module module;

    public ProvideThumborHelperProvidesAdapter(GalleryActivity.Module module) {
      // The true marks the binding as singleton, matching @Singleton, so one ThumborHelper is made
      // per graph.
      super("com.beltanix.util.ThumborHelper", true, "com.beltanix.v2.ui.product.pdp.gallery.GalleryActivity.Module", "provideThumborHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ThumborHelper get() {
      return module.provideThumborHelper();
    }
  }
}
