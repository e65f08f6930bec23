/*
 * Dagger members injector for MediaVideoItemView that fills only the autoPlay preference. attach
 * looks up the BooleanPreference bound under the name VideoAutoPlay, getDependencies reports it,
 * and injectMembers copies its value into the field. No supertype binding is requested, so members
 * inherited from FrameLayout are not injected.
 */
package com.beltanix.v2.ui.product.pdp;

import com.beltanix.data.prefs.BooleanPreference;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MediaVideoItemView$$InjectAdapter extends Binding<MediaVideoItemView> implements MembersInjector<MediaVideoItemView> {
  private Binding<BooleanPreference> autoPlay;

  public MediaVideoItemView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.product.pdp.MediaVideoItemView", false, MediaVideoItemView.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key includes the Named qualifier, so it matches only a preference provided under that
    // exact name.
    autoPlay = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=VideoAutoPlay)/com.beltanix.data.prefs.BooleanPreference", MediaVideoItemView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(autoPlay);
  }

  @Override
  public void injectMembers(MediaVideoItemView object) {
    object.autoPlay = autoPlay.get();
  }

}
