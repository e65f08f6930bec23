/*
 * Supplies CartRepository instances to the Dagger object graph by resolving the four constructor
 * dependencies and calling the injectable constructor. attach must run before get, because get
 * reads the bindings that attach fills in. getDependencies reports the same four bindings so the
 * graph can check them.
 */
package com.beltanix.cart;

import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rx.Scheduler;

public final class CartRepository$$InjectAdapter extends Binding<CartRepository> implements Provider<CartRepository> {
  private Binding<SqlBrite> brite;
  private Binding<SQLiteOpenHelper> cartDb;
  private Binding<Scheduler> scheduler;
  private Binding<Gson> gson;

  public CartRepository$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the repository's own annotation.
    super("com.beltanix.cart.CartRepository", "members/com.beltanix.cart.CartRepository", true, CartRepository.class);
  }

  @Override public void attach(Linker linker) {
    brite = (Binding<SqlBrite>) linker.requestBinding("com.squareup.sqlbrite.SqlBrite", CartRepository.class, getClass().getClassLoader());
    // The "@...ForCart()/" prefix makes this a qualified key, so only a helper bound with that
    // qualifier matches.
    cartDb = (Binding<SQLiteOpenHelper>) linker.requestBinding("@com.beltanix.cart.ForCart()/android.database.sqlite.SQLiteOpenHelper", CartRepository.class, getClass().getClassLoader());
    scheduler = (Binding<Scheduler>) linker.requestBinding("@com.beltanix.cart.ForCart()/rx.Scheduler", CartRepository.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", CartRepository.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(brite);
    getBindings.add(cartDb);
    getBindings.add(scheduler);
    getBindings.add(gson);
  }

  @Override public CartRepository get() {
    // Argument order follows the parameters of the injectable constructor.
    return new CartRepository(brite.get(), cartDb.get(), scheduler.get(), gson.get());
  }
}
