package com.beltanix.user;

import com.beltanix.data.storage.Storage;
import com.beltanix.model.user.BXUser;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * UserManager and AccessToken are built from their @Inject constructors. This module adds the
 * device storage of the signed-in user that UserStore asks for. The Set&lt;LogoutHook&gt; is filled by
 * the modules that contribute hooks (BoxedModule, CartModule, CheckoutModule, ...).
 * <p>
 * complete is false because RxSharedPreferences and Gson come from DataModule.
 */
@Module(
        injects = UserManager.class,
        complete = false,
        library = true
)
public final class UserModule {
    static final String LOCAL_STORAGE = "user.local-storage";

    @Provides @Singleton @Named(LOCAL_STORAGE)
    Storage<BXUser> provideLocalUserStorage(RxSharedPreferences preferences, Gson gson) {
        return new LocalUserStorage(preferences.getString(LOCAL_STORAGE), gson);
    }
}
