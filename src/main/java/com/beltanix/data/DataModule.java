package com.beltanix.data;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.beltanix.cart.ForCart;
import com.beltanix.dagger.NamedValues;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.data.prefs.LongPreference;
import com.beltanix.data.prefs.SinglePrefXmlsMerger;
import com.beltanix.data.sqlite.BXCartDbAdapter;
import com.beltanix.data.storage.InMemoryStorage;
import com.beltanix.data.storage.Storage;
import com.beltanix.data.typeadapters.ExpressOrderStatusJsonAdapter;
import com.beltanix.data.typeadapters.OrderVariantTypeAdapter;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.model.bundles.BXBundleVariantEntity;
import com.beltanix.model.cartshared.BXCartShared;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.order.BXExpressOrderStatus;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.squareup.sqlbrite.SqlBrite;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Local data: the default shared preferences and the settings kept there, JSON, the cart database
 * and the stores that cache server data. complete = false: the Application comes from BoxedModule.
 */
@Module(complete = false, library = true)
public final class DataModule {

    /** The date form the back end uses, always in UTC. */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * The app's JSON settings: Java field names (or their @SerializedName) as keys, dates in
     * DATE_FORMAT in UTC, and the app's type adapters. Public so that anything that must write
     * JSON the app reads can use the same settings.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new UtcDateAdapter().nullSafe())
                .registerTypeAdapter(BXExpressOrderStatus.ExpressOrderStatus.class, new ExpressOrderStatusJsonAdapter())
                .registerTypeAdapter(BXBundleVariantEntity.class, new OrderVariantTypeAdapter())
                .create();
    }

    @Provides @Singleton
    SharedPreferences provideSharedPreferences(Application app) {
        // Settings the first versions kept in files of their own are moved into the default file
        // once, under "FILE.key" (the zip code is read as "POSTAL_CODE.postal_code").
        SinglePrefXmlsMerger.mergeSinglePreferenceXmlsIntoDefault(app);
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Provides @Singleton
    RxSharedPreferences provideRxSharedPreferences(SharedPreferences prefs) {
        return RxSharedPreferences.create(prefs);
    }

    @Provides @Singleton
    Gson provideGson() {
        return createGson();
    }

    @Provides @Singleton
    SqlBrite provideSqlBrite() {
        return SqlBrite.create();
    }

    @Provides @Singleton @ForCart
    SQLiteOpenHelper provideCartDatabaseHelper(Application app) {
        return new BXCartDbAdapter(app).getSqlHelper();
    }

    // Until the welcome is finished, the launcher opens it.
    @Provides @Singleton @Named(NamedValues.ShowFtue)
    BooleanPreference provideShowFtue(RxSharedPreferences prefs) {
        return new BooleanPreference(prefs.getBoolean(NamedValues.ShowFtue, true));
    }

    @Provides @Singleton @Named(NamedValues.IsFirstLaunch)
    BooleanPreference provideIsFirstLaunch(RxSharedPreferences prefs) {
        return new BooleanPreference(prefs.getBoolean(NamedValues.IsFirstLaunch, true));
    }

    // Videos start when the user taps them unless this is turned on.
    @Provides @Singleton @Named(NamedValues.VideoAutoPlay)
    BooleanPreference provideVideoAutoPlay(RxSharedPreferences prefs) {
        return new BooleanPreference(prefs.getBoolean(NamedValues.VideoAutoPlay, false));
    }

    // 0 means the age gate was never confirmed.
    @Provides @Singleton @Named(NamedValues.LastAgeGate)
    LongPreference provideLastAgeGate(RxSharedPreferences prefs) {
        return new LongPreference(prefs.getLong(NamedValues.LastAgeGate, 0L));
    }

    @Provides @Singleton @Named(NamedValues.LastSSUOnLaunch)
    LongPreference provideLastSSUOnLaunch(RxSharedPreferences prefs) {
        return new LongPreference(prefs.getLong(NamedValues.LastSSUOnLaunch, 0L));
    }

    // The caches of server data live for the process; each manager reloads them from the network.
    @Provides @Singleton @Named(NamedValues.Membership)
    Storage<BXMembership> provideMembershipStorage() {
        return new InMemoryStorage<>();
    }

    @Provides @Singleton @Named(NamedValues.Warehouse)
    Storage<Warehouses> provideWarehouseStorage() {
        return new InMemoryStorage<>();
    }

    @Provides @Singleton @Named(NamedValues.BoxedPassTiers)
    Storage<List<BXBoxedPassTier>> provideBoxedPassTiersStorage() {
        return new InMemoryStorage<>();
    }

    @Provides @Singleton @Named(NamedValues.BoxedPassBonuses)
    Storage<List<BXBoxedPassBonus>> provideBoxedPassBonusesStorage() {
        return new InMemoryStorage<>();
    }

    @Provides @Singleton
    Storage<BXCartShared> provideCartSharedStorage() {
        return new InMemoryStorage<>();
    }

    /**
     * Reads and writes dates in DATE_FORMAT in UTC. SimpleDateFormat is not thread safe, hence the
     * lock.
     */
    private static final class UtcDateAdapter extends TypeAdapter<Date> {
        private final DateFormat format;

        UtcDateAdapter() {
            format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            synchronized (format) {
                out.value(format.format(value));
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            try {
                synchronized (format) {
                    return format.parse(text);
                }
            } catch (ParseException e) {
                throw new JsonSyntaxException("Not a date: " + text, e);
            }
        }
    }
}
