/*
 * Injects HomeView's members through Dagger 1's runtime linker. attach looks up bindings for the
 * presenter, FAB owner, express notifier and membership manager, plus the members binding of
 * CoordinatorLayout. getDependencies reports all of them as member-injection dependencies so the
 * graph can validate them. injectMembers then fills an existing HomeView's fields and finally lets
 * the supertype binding inject CoordinatorLayout's members. HomeView requests injection from
 * onFinishInflate.
 */
package com.beltanix.v2.ui.home;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.express.ExpressNotifier;
import com.beltanix.v2.ui.common.FabOwner;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class HomeView$$InjectAdapter extends Binding<HomeView> implements MembersInjector<HomeView> {
  private Binding<HomeViewPresenter> presenter;
  private Binding<FabOwner> fabOwner;
  private Binding<ExpressNotifier> expressNotifier;
  private Binding<MembershipManager> membershipManager;
  private Binding<CoordinatorLayout> supertype;

  public HomeView$$InjectAdapter() {
    // The provide key is null, so this binding can only fill in an existing HomeView and can't
    // construct one; it is not a singleton.
    super(null, "members/com.beltanix.v2.ui.home.HomeView", false, HomeView.class);
  }

  /**
   * Used internally link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    presenter = (Binding<HomeViewPresenter>) linker.requestBinding("com.beltanix.v2.ui.home.HomeViewPresenter", HomeView.class, getClass().getClassLoader());
    fabOwner = (Binding<FabOwner>) linker.requestBinding("com.beltanix.v2.ui.common.FabOwner", HomeView.class, getClass().getClassLoader());
    expressNotifier = (Binding<ExpressNotifier>) linker.requestBinding("com.beltanix.v2.express.ExpressNotifier", HomeView.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", HomeView.class, getClass().getClassLoader());
    // The two extra flags let the CoordinatorLayout supertype resolve even though it has no
    // injectable members of its own.
    supertype = (Binding<CoordinatorLayout>) linker.requestBinding("members/androidx.coordinatorlayout.widget.CoordinatorLayout", HomeView.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally gather bindings for dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five are member-injection dependencies because they are only used by injectMembers,
    // never to construct an instance.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(fabOwner);
    injectMembersBindings.add(expressNotifier);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Copies the injectable values into the specified fields.
   *
   * @param object The injectable fields' container.
   */
  @Override
  public void injectMembers(HomeView object) {
    // These fields are assigned directly, so HomeView must keep them non-private.
    object.presenter = presenter.get();
    object.fabOwner = fabOwner.get();
    object.expressNotifier = expressNotifier.get();
    object.membershipManager = membershipManager.get();
    // The supertype is injected last, after HomeView's own fields.
    supertype.injectMembers(object);
  }

}
