/*
 * Lets Dagger create and inject SearchMenuAction. attach looks up the qualified search preference
 * binding and the member binding of AbsCommonAction, and getDependencies reports both. get builds
 * an instance with the no-argument constructor before filling its fields through injectMembers.
 */
package com.beltanix.v2.ui.menu.actions;

import com.beltanix.v2.ui.menu.AbsCommonAction;
import com.f2prateek.rx.preferences.Preference;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SearchMenuAction$$InjectAdapter extends Binding<SearchMenuAction>
        implements Provider<SearchMenuAction>, MembersInjector<SearchMenuAction> {
  private Binding<Preference<Boolean>> searchPrefs;
  private Binding<AbsCommonAction> supertype;
  
  public SearchMenuAction$$InjectAdapter() {
    // The two keys name the class for provision and for member injection; false marks the binding
    // as not a singleton, so get returns a new instance on each call.
    super("com.beltanix.v2.ui.menu.actions.SearchMenuAction", "members/com.beltanix.v2.ui.menu.actions.SearchMenuAction", false, SearchMenuAction.class);
  }
  
  /**
   * Used internally by Dagger to fetch bindings for all injectable types.
   */
  @Override
  public void attach(Linker linker) {
    searchPrefs = (Binding<Preference<Boolean>>) linker.requestBinding("@com.beltanix.v2.ui.search.ForSearch()/com.f2prateek.rx.preferences.Preference<java.lang.Boolean>", SearchMenuAction.class, getClass().getClassLoader());
    // Requested so that injectable fields declared on AbsCommonAction are filled as well.
    supertype = (Binding<AbsCommonAction>) linker.requestBinding("members/com.beltanix.v2.ui.menu.AbsCommonAction", SearchMenuAction.class, getClass().getClassLoader(), false, true);
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(searchPrefs);
    injectMembersBindings.add(supertype);
  }
  
  @Override
  public SearchMenuAction get() {
    SearchMenuAction result = new SearchMenuAction();
    injectMembers(result);
    return result;
  }
  
  @Override
  public void injectMembers(SearchMenuAction object) {
    object.searchPrefs = searchPrefs.get();
    // The superclass's injectable members are filled after searchPrefs is set.
    supertype.injectMembers(object);
  }
  
}
