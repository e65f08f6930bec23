/*
 * Dagger members injector for CategoryPickerView. The linker calls attach to resolve bindings for
 * both presenter fields and for the AppCompatSpinner supertype. getDependencies reports those
 * bindings for graph checks, and injectMembers fills the fields. attach must run before
 * injectMembers, because the binding fields stay null until then.
 */
package com.beltanix.v2.ui.category;

import androidx.appcompat.widget.AppCompatSpinner;

import com.beltanix.v2.category.CategoriesListPresenter;
import com.beltanix.v2.category.CategoryPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CategoryPickerView$$InjectAdapter extends Binding<CategoryPickerView> implements MembersInjector<CategoryPickerView> {
  private Binding<CategoriesListPresenter> presenter;
  private Binding<CategoryPresenter> categoryPresenter;
  private Binding<AppCompatSpinner> supertype;

  public CategoryPickerView$$InjectAdapter() {
    // A null provide key means this binding only injects an existing instance and never constructs
    // one; it is not a singleton.
    super(null, "members/com.beltanix.v2.ui.category.CategoryPickerView", false, CategoryPickerView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    presenter = (Binding<CategoriesListPresenter>) linker.requestBinding("com.beltanix.v2.category.CategoriesListPresenter", CategoryPickerView.class, getClass().getClassLoader());
    categoryPresenter = (Binding<CategoryPresenter>) linker.requestBinding("com.beltanix.v2.category.CategoryPresenter", CategoryPickerView.class, getClass().getClassLoader());
    // The trailing false, true let the supertype's members binding link even when the spinner has
    // no @Inject fields.
    supertype = (Binding<AppCompatSpinner>) linker.requestBinding("members/androidx.appcompat.widget.AppCompatSpinner", CategoryPickerView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(categoryPresenter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(CategoryPickerView object) {
    object.presenter = presenter.get();
    object.categoryPresenter = categoryPresenter.get();
    supertype.injectMembers(object);
  }
}
