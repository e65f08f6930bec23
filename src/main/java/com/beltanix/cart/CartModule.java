/*
 * Declares the cart providers: a server sync service built from the user manager and cart network
 * service, a scheduler for cart work, a logout hook that clears the cart, and a ForCart executor
 * that is the global one.
 */
package com.beltanix.cart;

import com.beltanix.network.retrofit.CartService;
import com.beltanix.user.LogoutHook;
import com.beltanix.user.UserManager;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import javax.inject.Singleton;

import rx.Scheduler;
import rx.schedulers.Schedulers;

@Module(
    complete = false,
    injects = { CartManager.class, CartVariantFactory.class })
public final class CartModule {
  @Provides @Singleton ServerCartSyncService provideCartSyncService(UserManager userManager,
      CartService service) {
    return new UserServerCartSyncService(userManager, service);
  }

  @Provides @Singleton @ForCart Scheduler provideSchedulerForCart() {
    // One thread runs queued cart work one task at a time in submission order; as a non-daemon
    // thread it keeps the JVM from exiting while alive.
    return Schedulers.from(Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "Boxed-RxCart");
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.setDaemon(false);
        return thread;
      }
    }));
  }

  @Provides(type = Provides.Type.SET) @Singleton
  LogoutHook provideClearCartLogoutHook(CartUpdater updater) {
    return new ClearCartLogoutHook(updater);
  }

  @Provides @ForCart @Singleton
  ScheduledExecutorService provideScheduledExecutorService(ScheduledExecutorService global) {
    return global;
  }
}
