/*
 * Tells the Dagger linker how to build an ExpressNotifier. attach resolves four bindings by key
 * and getDependencies reports them. get calls the three-argument constructor and then fills the
 * named field through injectMembers. attach must run before get or injectMembers, because both
 * read the binding fields that attach sets.
 */
package com.beltanix.v2.express;

import android.app.Application;

import com.beltanix.data.prefs.BooleanPreference;
import com.f2prateek.rx.preferences.RxSharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.beltanix.v2.express.ExpressNotifier}.
 */
public final class ExpressNotifier$$InjectAdapter
        extends Binding<ExpressNotifier>
        implements Provider<ExpressNotifier>, MembersInjector<ExpressNotifier> {
    private Binding<BooleanPreference> showFtue;
    private Binding<Application> app;
    private Binding<EventBus> bus;
    private Binding<RxSharedPreferences> sharedPrefs;

    public ExpressNotifier$$InjectAdapter() {
        // The arguments are the provide key, the members key, the singleton flag and the owning
        // class; true matches the Singleton annotation on ExpressNotifier, so one instance is
        // shared.
        super("com.beltanix.v2.express.ExpressNotifier", "members/com.beltanix.v2.express.ExpressNotifier", true, ExpressNotifier.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        app = (Binding<Application>) linker.requestBinding("android.app.Application", ExpressNotifier.class, getClass().getClassLoader());
        bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ExpressNotifier.class, getClass().getClassLoader());
        sharedPrefs = (Binding<RxSharedPreferences>) linker.requestBinding("com.f2prateek.rx.preferences.RxSharedPreferences", ExpressNotifier.class, getClass().getClassLoader());
        // The key carries the Named qualifier, so only a BooleanPreference bound under the name
        // ShowFtue satisfies this field; an unqualified BooleanPreference would not.
        showFtue = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", ExpressNotifier.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Constructor arguments go into the get set, while the field binding goes into the members
        // set below, mirroring how get and injectMembers use them.
        getBindings.add(app);
        getBindings.add(bus);
        getBindings.add(sharedPrefs);
        injectMembersBindings.add(showFtue);
    }

    @Override
    public ExpressNotifier get() {
        ExpressNotifier result = new ExpressNotifier(app.get(), bus.get(), sharedPrefs.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ExpressNotifier object) {
        // Direct assignment works because the target field has package visibility in the same
        // package.
        object.showFtue = showFtue.get();
    }

}
