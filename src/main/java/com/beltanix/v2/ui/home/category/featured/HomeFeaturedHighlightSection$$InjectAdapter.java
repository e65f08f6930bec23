/*
 * Dagger members injector for the highlight section. attach asks the linker for the FeaturedViewer
 * binding and for the ConstraintLayout members binding, and getDependencies reports both as
 * member-injection dependencies. injectMembers sets the featuredViewer field, then lets the
 * supertype binding inject inherited members. attach must run before injectMembers, since both
 * bindings are null until then.
 */
package com.beltanix.v2.ui.home.category.featured;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltanix.v2.category.featured.FeaturedViewer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * See <code>com.beltanix.v2.ui.home.category.featured.HomeFeaturedHighlightSection</code>
 */
public final class HomeFeaturedHighlightSection$$InjectAdapter extends Binding<HomeFeaturedHighlightSection> implements MembersInjector<HomeFeaturedHighlightSection> {
  private Binding<FeaturedViewer> featuredViewer;
  private Binding<ConstraintLayout> supertype;

    public HomeFeaturedHighlightSection$$InjectAdapter() {
        // The key has the members/ prefix because this binding only injects fields of an existing
        // view and never constructs one; false marks it as not a singleton.
        super(null, "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedHighlightSection", false, com.beltanix.v2.ui.home.category.featured.HomeFeaturedHighlightSection.class);
    }

    @Override
  public void attach(Linker linker) {
    featuredViewer = (Binding<FeaturedViewer>) linker.requestBinding("com.beltanix.v2.category.featured.FeaturedViewer", com.beltanix.v2.ui.home.category.featured.HomeFeaturedHighlightSection.class, getClass().getClassLoader());
    supertype = (Binding<ConstraintLayout>) linker.requestBinding("members/androidx.constraintlayout.widget.ConstraintLayout", com.beltanix.v2.ui.home.category.featured.HomeFeaturedHighlightSection.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(featuredViewer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(com.beltanix.v2.ui.home.category.featured.HomeFeaturedHighlightSection object) {
    object.featuredViewer = featuredViewer.get();
    // The class's own field is set first, then the superclass binding injects whatever
    // ConstraintLayout declares.
    supertype.injectMembers(object);
  }
}
