package com.beltanix.user;

import com.beltanix.data.storage.Storage;
import com.beltanix.model.user.BXUser;
import com.f2prateek.rx.preferences.Preference;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Keeps the signed-in user on the device as JSON in one shared preference, written with the app's
 * Gson, so that the user is known again right after a restart, before the first refresh.
 */
final class LocalUserStorage implements Storage<BXUser> {

    private final Preference<String> json;
    private final Gson gson;

    LocalUserStorage(Preference<String> json, Gson gson) {
        this.json = json;
        this.gson = gson;
    }

    @Override
    public Observable<BXUser> save(final BXUser content) {
        return Observable.fromCallable(new Callable<BXUser>() {
            @Override
            public BXUser call() {
                json.set(gson.toJson(content, BXUser.class));
                return content;
            }
        });
    }

    /**
     * Completes without a value when no user is stored.
     */
    @Override
    public Observable<BXUser> retrieve() {
        return Observable.defer(() -> {
            BXUser user = read();
            return user == null ? Observable.<BXUser>empty() : Observable.just(user);
        });
    }

    /**
     * Emits the removed user, or null when none was stored.
     */
    @Override
    public Observable<BXUser> delete() {
        return Observable.fromCallable(new Callable<BXUser>() {
            @Override
            public BXUser call() {
                BXUser removed = read();
                json.delete();
                return removed;
            }
        });
    }

    private BXUser read() {
        String value = json.get();
        return value == null || value.isEmpty() ? null : gson.fromJson(value, BXUser.class);
    }

    @Override
    public String getStorageId() {
        return json.key();
    }

    @Override
    public boolean isLocal() {
        return true;
    }
}
