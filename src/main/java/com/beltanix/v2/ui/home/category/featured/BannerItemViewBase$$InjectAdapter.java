/*
 * Dagger 1 members-injection binding for BannerItemViewBase. The linker calls attach to look up,
 * by fully qualified key, bindings for FeaturedViewer, ThumborHelper and the CardView superclass
 * members. getDependencies reports those bindings so the graph can check and link them.
 * injectMembers then fills the two fields on an existing view and hands it to the superclass
 * binding. Until attach runs, the three binding fields are null, so injectMembers needs attach to
 * have run first.
 */
package com.beltanix.v2.ui.home.category.featured;

import androidx.cardview.widget.CardView;

import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.category.featured.FeaturedViewer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Injector for com.beltanix.v2.ui.home.category.featured.BannerItemViewBase.
 */
public final class BannerItemViewBase$$InjectAdapter extends Binding<BannerItemViewBase>
    implements MembersInjector<BannerItemViewBase> {
  private Binding<FeaturedViewer> featuredViewer;
  private Binding<ThumborHelper> thumborHelper;
  private Binding<CardView> supertype;

  public BannerItemViewBase$$InjectAdapter() {
    // With no provide key, this binding cannot construct a view; it only injects into one that
    // already exists, which is why the key carries the members/ prefix.
    super(null, "members/com.beltanix.v2.ui.home.category.featured.BannerItemViewBase", false, BannerItemViewBase.class);
  }

  @Override
  public void attach(Linker linker) {
    featuredViewer = (Binding<FeaturedViewer>) linker.requestBinding("com.beltanix.v2.category.featured.FeaturedViewer", BannerItemViewBase.class, getClass().getClassLoader());
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", BannerItemViewBase.class, getClass().getClassLoader());
    // The two extra flags let the CardView members binding resolve even though that class declares
    // no injected members.
    supertype = (Binding<CardView>) linker.requestBinding("members/androidx.cardview.widget.CardView", BannerItemViewBase.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members set, because each one feeds field or superclass injection rather
    // than a constructor.
    injectMembersBindings.add(featuredViewer);
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(BannerItemViewBase object) {
    object.featuredViewer = featuredViewer.get();
    object.thumborHelper = thumborHelper.get();
    // The subclass fields are filled first, then injection is delegated up the class chain.
    supertype.injectMembers(object);
  }

}
