/*
 * Injects a HomeFeaturedCategories view's dependencies at runtime through Dagger. attach resolves
 * a binding through the linker for each injected field and for the ConstraintLayout superclass.
 * getDependencies reports those bindings as members-injection dependencies, and injectMembers
 * copies their current values into the view. attach must run before injectMembers, since the
 * binding fields stay null until then.
 */
package com.beltanix.v2.ui.home.category.featured;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.category.CategoryManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class HomeFeaturedCategories$$InjectAdapter extends Binding<HomeFeaturedCategories> implements MembersInjector<HomeFeaturedCategories> {
  private Binding<CategoryManager> categoryManager;
  private Binding<ThumborHelper> thumborHelper;
  private Binding<ConstraintLayout> supertype;

  /**
   * With a null provide key and only a members key, this binding injects an existing instance and
   * never constructs one; false marks it as not a singleton.
   */
  public HomeFeaturedCategories$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.home.category.featured.HomeFeaturedCategories", false, HomeFeaturedCategories.class);
  }

  @Override
  public void attach(Linker linker) {
    categoryManager = (Binding<CategoryManager>) linker.requestBinding("com.beltanix.v2.category.CategoryManager", HomeFeaturedCategories.class, getClass().getClassLoader());
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", HomeFeaturedCategories.class, getClass().getClassLoader());
    // The trailing flags request the superclass binding without requiring injections and as
    // library code, so linking succeeds even if ConstraintLayout declares no injected members.
    supertype = (Binding<ConstraintLayout>) linker.requestBinding("members/androidx.constraintlayout.widget.ConstraintLayout", HomeFeaturedCategories.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(categoryManager);
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(HomeFeaturedCategories object) {
    object.categoryManager = categoryManager.get();
    object.thumborHelper = thumborHelper.get();
    // The view's own fields are written directly, so they must stay non-private; superclass
    // members are injected after them.
    supertype.injectMembers(object);
  }

}
