/*
 * Lets Dagger 1 create GalleryActivity and fill its injected fields. attach looks up bindings by
 * key string for the VideoAutoPlay BooleanPreference, the ThumborHelper and BaseActivity's
 * members. getDependencies reports these bindings to the linker. get builds an activity and runs
 * injectMembers on it. attach must run before get or injectMembers, because the three binding
 * fields stay null until it does.
 */
package com.beltanix.v2.ui.product.pdp.gallery;

import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GalleryActivity$$InjectAdapter extends Binding<GalleryActivity> implements Provider<GalleryActivity>, MembersInjector<GalleryActivity> {
  private Binding<BooleanPreference> autoPlay;
  private Binding<ThumborHelper> thumborHelper;
  private Binding<BaseActivity> supertype;

  public GalleryActivity$$InjectAdapter() {
    // The first key lets the graph provide the activity, the second lets it inject an existing
    // one, and false marks the binding as not a singleton.
    super("com.beltanix.v2.ui.product.pdp.gallery.GalleryActivity", "members/com.beltanix.v2.ui.product.pdp.gallery.GalleryActivity", false, GalleryActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    autoPlay = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=VideoAutoPlay)/com.beltanix.data.prefs.BooleanPreference", GalleryActivity.class, getClass().getClassLoader());
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", GalleryActivity.class, getClass().getClassLoader());
    // The trailing false and true ask for BaseActivity's members binding without requiring it to
    // have injections, and as a library binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", GalleryActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(autoPlay);
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GalleryActivity get() {
    GalleryActivity result = new GalleryActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GalleryActivity object) {
    object.autoPlay = autoPlay.get();
    object.thumborHelper = thumborHelper.get();
    // The superclass's own injected fields are filled after this class's two fields.
    supertype.injectMembers(object);
  }

}
