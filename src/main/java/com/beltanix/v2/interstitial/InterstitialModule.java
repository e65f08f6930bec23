/*
 * Binds two JSON-backed preferences: the fetched interstitials and the ones already seen. It also
 * contributes a LogoutHook that wraps InterstitialManager. Both preferences share one adapter,
 * which converts between a Set and its Gson text, and each preference gets its own TypeToken for
 * its element type.
 */
package com.beltanix.v2.interstitial;

import android.content.SharedPreferences;

import com.beltanix.model.interstitials.Interstitial;
import com.beltanix.model.interstitials.SeenInterstitial;
import com.beltanix.user.LogoutHook;
import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import dagger.Module;
import dagger.Provides;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Set;

import javax.inject.Singleton;

/**
 * The stored interstitials (the last list fetched and what was seen of it) and the hook that
 * clears them on logout. complete = false: the preferences, Gson and InterstitialManager come from
 * elsewhere in the graph.
 */
@Module(complete = false, library = true)
public final class InterstitialModule {

    /**
     * Stored values live under these keys; renaming a key leaves the old data behind and reads as
     * an empty set.
     */
    private static final String PREF_INTERSTITIALS = "interstitials.list";
    private static final String PREF_SEEN_INTERSTITIALS = "interstitials.seen";

    @Provides @Singleton @ForInterstitial
    Preference<Set<Interstitial>> provideInterstitials(RxSharedPreferences prefs, Gson gson) {
        // The empty-set default covers a key that was never written; the TypeToken subclass keeps
        // the generic element type, which erasure would otherwise lose.
        return prefs.getObject(PREF_INTERSTITIALS, Collections.<Interstitial>emptySet(),
                new JsonSetAdapter<Interstitial>(gson, new TypeToken<Set<Interstitial>>() { }.getType()));
    }

    @Provides @Singleton @ForInterstitial
    Preference<Set<SeenInterstitial>> provideSeenInterstitials(RxSharedPreferences prefs, Gson gson) {
        return prefs.getObject(PREF_SEEN_INTERSTITIALS, Collections.<SeenInterstitial>emptySet(),
                new JsonSetAdapter<SeenInterstitial>(gson, new TypeToken<Set<SeenInterstitial>>() { }.getType()));
    }

    /**
     * Type.SET adds this hook to Set<LogoutHook> instead of binding LogoutHook by itself.
     */
    @Provides(type = Provides.Type.SET) @Singleton
    LogoutHook provideClearInterstitialsLogoutHook(InterstitialManager interstitialManager) {
        return new ClearInterstitialsLogoutHook(interstitialManager);
    }

    /**
     * Keeps a set as JSON text. Text that no longer reads as the set counts as nothing stored.
     */
    private static final class JsonSetAdapter<T> implements Preference.Adapter<Set<T>> {
        private final Gson gson;
        private final Type type;

        JsonSetAdapter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public Set<T> get(String key, SharedPreferences preferences) {
            String json = preferences.getString(key, null);
            if (json == null) {
                return Collections.emptySet();
            }
            try {
                // Gson returns null for empty text, and text "null" is read as null as well;
                // either case becomes an empty set.
                Set<T> value = gson.fromJson(json, type);
                return value != null ? value : Collections.<T>emptySet();
            } catch (JsonParseException e) {
                return Collections.emptySet();
            }
        }

        @Override
        public void set(String key, Set<T> value, SharedPreferences.Editor editor) {
            // A set is written as a JSON array; for example, an empty set is stored as "[]" and
            // reads back as empty.
            editor.putString(key, gson.toJson(value, type));
        }
    }
}
