package com.beltanix.v2.ui.home.bundles;

import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.bundles.BundleDetailsPresenter;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type injected by this project's javac plugin.
 * You can use {@code ObjectGraph} to request injection for an object.
 *
 * @see ObjectGraph#inject(Object)
 */
public final class BundleDetailsActivity$$InjectAdapter extends Binding<BundleDetailsActivity> implements Provider<BundleDetailsActivity>, MembersInjector<BundleDetailsActivity> {
  private Binding<BundleDetailsPresenter> presenter;
  private Binding<UserManager> userManager;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<BaseActivity> supertype;

  public BundleDetailsActivity$$InjectAdapter() {
    super("com.beltanix.v2.ui.home.bundles.BundleDetailsActivity", "members/com.beltanix.v2.ui.home.bundles.BundleDetailsActivity", false, BundleDetailsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    presenter = (Binding<BundleDetailsPresenter>) linker.requestBinding("com.beltanix.v2.bundles.BundleDetailsPresenter", BundleDetailsActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BundleDetailsActivity.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", BundleDetailsActivity.class, getClass().getClassLoader());
    // The superclass is requested by its members key, so only its fields are injected and it is
    // never constructed here.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", BundleDetailsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Visits all the dependencies of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are members-injection dependencies; none is needed to construct the activity.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully-injected instance.
   */
  @Override
  public BundleDetailsActivity get() {
    // Android creates activities itself. onCreate reaches injectMembers through
    // objectGraph.inject(this), not through this method.
    BundleDetailsActivity result = new BundleDetailsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Initializes the members of {@code object} with their injected values.
   */
  @Override
  public void injectMembers(BundleDetailsActivity object) {
    object.presenter = presenter.get();
    object.userManager = userManager.get();
    object.priceTemplate = priceTemplate.get();
    // Superclass fields are filled after this class's own fields.
    supertype.injectMembers(object);
  }

}
