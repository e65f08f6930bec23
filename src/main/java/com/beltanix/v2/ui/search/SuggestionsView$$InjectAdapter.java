package com.beltanix.v2.ui.search;

import com.beltanix.cart.CartManager;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.search.SearchAutoCompletePresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing field and method dependencies associated with members/com.beltanix.v2.ui.search.SuggestionsView.
 * Injecting members of the SuggestionsView class is performed using dependencies bound by its adapter.
 */
public final class SuggestionsView$$InjectAdapter extends Binding<SuggestionsView> implements MembersInjector<SuggestionsView> {
  private Binding<SearchAutoCompletePresenter> presenter;
  private Binding<BoxedService> boxedService;
  private Binding<CartManager> cartManager;
  private Binding<ContentViewAnimator> supertype;

  /**
   * Creates a new binding to inject dependencies into members of SuggestionsView. Note that this
   * constructor leaves the binding in an unlinked state. When linked, the binding will include the
   * dependencies for members annotated with the @Inject annotation.
   */
  public SuggestionsView$$InjectAdapter() {
    // The key starts with "members/" because this binding only injects fields; it never constructs
    // SuggestionsView.
    super(null, "members/com.beltanix.v2.ui.search.SuggestionsView", false, SuggestionsView.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime according to their
   * dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each dependency is found by its fully qualified class-name key. SuggestionsView is given as
    // the requester, so link errors name it.
    presenter = (Binding<SearchAutoCompletePresenter>)linker.requestBinding("com.beltanix.v2.search.SearchAutoCompletePresenter", SuggestionsView.class, getClass().getClassLoader());
    boxedService = (Binding<BoxedService>)linker.requestBinding("com.beltanix.network.retrofit.BoxedService", SuggestionsView.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>)linker.requestBinding("com.beltanix.cart.CartManager", SuggestionsView.class, getClass().getClassLoader());
    supertype = (Binding<ContentViewAnimator>)linker.requestBinding("members/com.beltanix.gui.widget.ContentViewAnimator", SuggestionsView.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies to prevent cycles in the dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are member-injection dependencies; there are no constructor dependencies.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(boxedService);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any member fields annotated with @Inject.
   */
  @Override
  public void injectMembers(SuggestionsView object) {
    // Subclass fields are set first, then the ContentViewAnimator members. This happens when
    // Injector.obtain(context).inject(this) runs in onFinishInflate.
    object.presenter = presenter.get();
    object.boxedService = boxedService.get();
    object.cartManager = cartManager.get();
    supertype.injectMembers(object);
  }

}
