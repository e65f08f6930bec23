package com.beltanix.network.retrofit;

import android.app.Application;

import com.beltanix.BXApplication;
import com.beltanix.log.CrashReport;
import com.beltanix.user.AccessToken;
import com.beltanix.v2.checkout.ZipCode;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP stack of the back end API: one OkHttpClient and one Retrofit, from which ApiModule
 * creates the services. complete = false: the Application, AccessToken, ZipCode and Gson come from
 * other modules.
 */
@Module(complete = false, library = true, includes = ApiModule.class)
public final class NetworkModule {

    /** System property that points the app at a back end. */
    private static final String API_URL_PROPERTY = "beltanix.api.url";
    private static final String DEFAULT_API_URL = "https://api.store.example";

    /** Room for the HTTP cache, which keeps, for one, the last client config for the next start. */
    private static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * The back end's base URL (scheme, host and port, no trailing slash). The service paths are
     * absolute ("/v1/..."), and the legacy requests use the same setting.
     */
    public static String apiUrl() {
        return System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
    }

    @Provides @Singleton
    OkHttpClient provideOkHttpClient(Application app, AccessToken accessToken, ApiErrorHandler errorHandler,
                                     ZipCode zipCode) {
        return new OkHttpClient.Builder()
                .cache(new Cache(new File(app.getCacheDir(), "http"), HTTP_CACHE_SIZE))
                .addInterceptor(new DynamicHeaders(zipCode))
                .addInterceptor(ApiHeaders.create(accessToken))
                .addInterceptor(errorHandler)
                .addInterceptor(new CrashReportUrlRecorder())
                .build();
    }

    @Provides @Singleton
    Retrofit provideRetrofit(OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(apiUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Observables run the call on the subscribing thread; callers pick the scheduler.
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(new SynchronousCallAdapterFactory())
                .build();
    }

    /**
     * Keeps the URL of the request in flight in the crash report.
     */
    private static final class CrashReportUrlRecorder implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            CrashReport crashReport = BXApplication.CRASH_REPORT;
            if (crashReport != null) {
                crashReport.setInProgressHttpRequestUrl(chain.request().url());
            }
            return chain.proceed(chain.request());
        }
    }

    /**
     * For service methods that return the body itself (for example CartService.replaceCartSync):
     * the call runs on the calling thread, and a failure is thrown, an HTTP error as
     * HttpException. Methods returning Call or an Rx type are left to the other adapters.
     */
    private static final class SynchronousCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) == Call.class) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return returnType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    final retrofit2.Response<Object> response;
                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    }
                    return response.body();
                }
            };
        }
    }
}
