/*
 * Dagger members injector for MediaImageItemView. attach asks the linker for the ThumborHelper
 * binding and for the members binding of AppCompatImageView, and getDependencies reports both.
 * injectMembers sets the thumborHelper field and then lets the supertype binding inject inherited
 * members. attach must run before injectMembers, since both bindings are null until then.
 */
package com.beltanix.v2.ui.product.pdp;

import androidx.appcompat.widget.AppCompatImageView;

import com.beltanix.util.ThumborHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MediaImageItemView$$InjectAdapter extends Binding<MediaImageItemView> implements MembersInjector<MediaImageItemView> {
  private Binding<ThumborHelper> thumborHelper;
  private Binding<AppCompatImageView> supertype;

  public MediaImageItemView$$InjectAdapter() {
    // Only a members key is passed, with no provider key, so this binding fills fields of existing
    // views and does not construct them.
    super(null, "members/com.beltanix.v2.ui.product.pdp.MediaImageItemView", false, MediaImageItemView.class);
  }

  @Override
  public void attach(Linker linker) {
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", MediaImageItemView.class, getClass().getClassLoader());
    supertype = (Binding<AppCompatImageView>) linker.requestBinding("members/androidx.appcompat.widget.AppCompatImageView", MediaImageItemView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(MediaImageItemView object) {
    object.thumborHelper = thumborHelper.get();
    supertype.injectMembers(object);
  }

}
