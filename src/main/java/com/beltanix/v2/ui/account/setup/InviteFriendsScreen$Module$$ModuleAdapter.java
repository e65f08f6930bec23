/*
 * Connects InviteFriendsScreen.Module to Dagger 1's runtime linker. It names InviteFriendsView as
 * the type the module may inject, creates the module instance, and registers one provides binding
 * for InviteFriendsPresenter. The nested binding resolves its two dependencies in attach and
 * reports them in getDependencies so the linker can validate the graph. On get, it passes the
 * resolved values to the module's providePresenter. attach has to run before get, because both
 * dependency fields stay null until then.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.manager.BoxedInvites;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.ui.account.InviteFriendsPresenter;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class InviteFriendsScreen$Module$$ModuleAdapter extends ModuleAdapter<InviteFriendsScreen.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.InviteFriendsView" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public InviteFriendsScreen$Module$$ModuleAdapter() {
    // The trailing false flags mark the module as not complete and not a library, matching
    // complete = false on the module annotation. ViewPresenterScope and BoxedInvites can therefore
    // be resolved from the graph this module is added to.
    super(InviteFriendsScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public InviteFriendsScreen.Module newModule() {
    return new InviteFriendsScreen.Module();
  }

  @Override
  public void getBindings(BindingsGroup map, InviteFriendsScreen.Module module) {
    // The key is the bare class name with no "members/" prefix, so this registers how to provide
    // the presenter rather than how to inject its fields.
    map.contributeProvidesBinding("com.beltanix.v2.ui.account.InviteFriendsPresenter", new ProvidePresenterProvidesAdapter(module));
  }

  public static final class ProvidePresenterProvidesAdapter extends ProvidesBinding<InviteFriendsPresenter>
      implements Provider<InviteFriendsPresenter> {
    private final InviteFriendsScreen.Module module;
    private Binding<ViewPresenterScope> scope;
    private Binding<BoxedInvites> boxedInvites;

    public ProvidePresenterProvidesAdapter(InviteFriendsScreen.Module module) {
      // The true argument marks the binding as a singleton, matching @Singleton on
      // providePresenter. The module class and method names are kept for the linker's error
      // messages.
      super("com.beltanix.v2.ui.account.InviteFriendsPresenter", true, "com.beltanix.v2.ui.account.setup.InviteFriendsScreen.Module", "providePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // The module class is passed as the requester so that a failed lookup can name who asked for
      // the binding.
      scope = (Binding<ViewPresenterScope>) linker.requestBinding("com.beltanix.v2.ViewPresenterScope", InviteFriendsScreen.Module.class, getClass().getClassLoader());
      boxedInvites = (Binding<BoxedInvites>) linker.requestBinding("com.beltanix.manager.BoxedInvites", InviteFriendsScreen.Module.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(scope);
      getBindings.add(boxedInvites);
    }

    @Override
    public InviteFriendsPresenter get() {
      // Each call reads both dependencies freshly and delegates to the module; the singleton flag
      // set in the constructor governs reuse of the result.
      return module.providePresenter(scope.get(), boxedInvites.get());
    }
  }
}
