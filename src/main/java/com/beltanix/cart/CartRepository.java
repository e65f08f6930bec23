/*
 * Keeps a shopping cart in a SQLite table holding one JSON row per variant, and mirrors those rows
 * in a lazily loaded in-memory list that callers read as read-only Cart snapshots. Each public
 * mutation first writes rows through a private ...Internal helper, inside one transaction for the
 * list forms. It then merges the returned variants into the memory list while holding the lock on
 * db. Every memory change stamps a new nanoTime, and once updates() has been called it also pushes
 * a fresh Cart to subscribers; getCart reuses its last Cart until that time changes.
 */
package com.beltanix.cart;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.variant.BXVariant;
import com.google.gson.Gson;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

@Singleton final class CartRepository {
  private static final boolean LOG = false;
  private static final String TABLE = "mycart";
  private static final String VARIANT_ID = "variant_id";
  private static final String VARIANT_JSON = "variant_json";

  private final BriteDatabase db;
  private final Gson gson;

  /**
   * Created on the first call to updates(); until then, changes are not published anywhere.
   */
  private PublishSubject<Cart> updatesStream;
  /**
   * Null until the first read loads the table; the merge methods skip it while it is null, since
   * the later load reads the rows already written.
   */
  private ArrayList<BXCartVariant> variants;
  /**
   * nanoTime of the last memory change, used to tell Cart snapshots apart.
   */
  private long variantsUpdateTime;
  private Cart lastCreatedCart;

  /**
   * Rebuilds a variant from a row by parsing its JSON column with Gson; the id column is not read.
   */
  private final Func1<Cursor, BXCartVariant> variantMapper = new Func1<Cursor, BXCartVariant>() {
    @Override public BXCartVariant call(Cursor cursor) {
      int idx = cursor.getColumnIndex(VARIANT_JSON);
      return gson.fromJson(cursor.getString(idx), BXCartVariant.class);
    }
  };

  CartRepository(BriteDatabase db, Gson gson) {
    this.db = db;
    this.gson = gson;
    db.setLoggingEnabled(LOG);
  }

  @Inject CartRepository(SqlBrite briteDb, @ForCart SQLiteOpenHelper cartDb,
      @ForCart Scheduler scheduler, Gson gson) {
    // Wraps the qualified helper so that queries and writes go through BriteDatabase on the given
    // scheduler.
    this(briteDb.wrapDatabaseHelper(cartDb, scheduler), gson);
  }

  public Observable<Cart> updates() {
    if (updatesStream == null) {
      updatesStream = PublishSubject.create();
    }
    // Emit the current cart before any later updates.
    return updatesStream.startWith(getCart());
  }

  public Func1<Cursor, BXCartVariant> variantMapper() {
    return variantMapper;
  }

  public void updateVariantQuantity(BXCartVariant bxCartVariant) {
    BXCartVariant variantToUpdate = updateVariantQuantityInternal(bxCartVariant);
    // The row write above runs outside the lock; only the memory merge is done under it.
    synchronized (db) {
      mergeIntoInMemoryStoreLocked(variantToUpdate);
    }
  }

  public void updateVariantQuantity(List<BXCartVariant> bxCartVariants) {
    final int N = bxCartVariants.size();
    final ArrayList<BXCartVariant> collector = new ArrayList<>(N);

    // All row writes share one transaction. If any write throws, end() runs without
    // markSuccessful, so the writes are rolled back and the memory merge is skipped. The merge
    // itself runs before end(), while the transaction is still open.
    BriteDatabase.Transaction transaction = db.newTransaction();
    try {
      for (int i = 0; i < N; i++) {
        collector.add(updateVariantQuantityInternal(bxCartVariants.get(i)));
      }
      transaction.markSuccessful();

      synchronized (db) {
        mergeIntoInMemoryStoreLocked(collector);
      }
    } finally {
      transaction.end();
    }
  }

  private BXCartVariant updateVariantQuantityInternal(BXCartVariant bxCartVariant) {
    BXCartVariant newBxCartVariant = null;
    String variantId = bxCartVariant.getVariantId();
    // A zero or negative quantity deletes the row instead of storing it.
    if (bxCartVariant.getQuantity() <= 0) {
      db.delete(TABLE, VARIANT_ID + " = ?", variantId);
    } else {
      Cursor cursor = findVariant(variantId);
      int count;
      try {
        count = cursor.getCount();
      } finally {
        cursor.close();
      }
      if (count == 0) {
        ContentValues values = createVariant(bxCartVariant);
        db.insert(TABLE, values, SQLiteDatabase.CONFLICT_REPLACE);
      } else {
        ContentValues values = createVariant(bxCartVariant);
        db.update(TABLE, values, VARIANT_ID + " = ?", variantId);
        newBxCartVariant = bxCartVariant;
      }
    }
    // Every branch leaves the result equal to the argument, so the caller always gets back the
    // variant it passed in.
    return newBxCartVariant != null ? newBxCartVariant : bxCartVariant;
  }

  private ContentValues createVariant(BXCartVariant bxCartVariant) {
    ContentValues values = new ContentValues();
    values.put(VARIANT_ID, bxCartVariant.getVariant().getId());
    // The whole cart variant is serialized, so the mapper can rebuild it from this column alone.
    values.put(VARIANT_JSON, gson.toJson(bxCartVariant));
    return values;
  }

  public void addVariantQuantity(List<BXCartVariant> variants) {
    final int N = variants.size();
    final ArrayList<BXCartVariant> collector = new ArrayList<>(N);

    BriteDatabase.Transaction transaction = db.newTransaction();
    try {
      for (int i = 0; i < N; i++) {
        collector.add(addVariantQuantityInternal(variants.get(i)));
      }
      transaction.markSuccessful();

      synchronized (db) {
        mergeIntoInMemoryStoreLocked(collector);
      }
    } finally {
      transaction.end();
    }
  }

  public void addVariantQuantity(BXCartVariant bxCartVariant) {
    BXCartVariant variantToInsert = addVariantQuantityInternal(bxCartVariant);
    synchronized (db) {
      mergeIntoInMemoryStoreLocked(variantToInsert);
    }
  }

  private BXCartVariant addVariantQuantityInternal(BXCartVariant bxCartVariant) {
    BXCartVariant variant = bxCartVariant;
    String variantId = variant.getVariantId();
    if (variant.getQuantity() <= 0) {
      db.delete(TABLE, VARIANT_ID + " = ?", variantId);
    } else {
      Cursor cursor = findVariant(variantId);
      boolean found;
      BXCartVariant existingVariant = null;
      try {
        // moveToFirst is false on an empty result, so only the first matching row is read.
        found = cursor.moveToFirst();
        if (found) {
          existingVariant = variantMapper.call(cursor);
        }
      } finally {
        cursor.close();
      }
      if (found) {
        // The stored quantity is combined with the new one through withAddedQuantity, and the
        // combined variant is both written and returned for the memory merge.
        variant = variant.withAddedQuantity(existingVariant.getQuantity());
        ContentValues values = createVariant(variant);
        db.update(TABLE, values, VARIANT_ID + " = ?", variantId);
      } else {
        ContentValues values = createVariant(variant);
        // CONFLICT_REPLACE overwrites a row that would clash on a unique constraint instead of
        // failing.
        db.insert(TABLE, values, SQLiteDatabase.CONFLICT_REPLACE);
      }
    }
    return variant;
  }

  private Cursor findVariant(String variantId) {
    String query = "SELECT * FROM " + TABLE + " WHERE " + VARIANT_ID + " = ?";
    return db.query(query, variantId);
  }

  public void removeVariant(BXCartVariant bxCartVariant) {
    removeVariant(bxCartVariant.getVariant());
  }

  public void removeVariant(BXVariant variant) {
    BXCartVariant bxCartVariant = removeVariantInternal(variant);
    synchronized (db) {
      mergeIntoInMemoryStoreLocked(bxCartVariant);
    }
  }

  public void removeVariant(List<BXCartVariant> variants) {
    final int N = variants.size();
    final ArrayList<BXCartVariant> collector = new ArrayList<>(N);

    BriteDatabase.Transaction transaction = db.newTransaction();
    try {
      for (int i = 0; i < N; i++) {
        collector.add(removeVariantInternal(variants.get(i).getVariant()));
      }
      transaction.markSuccessful();

      synchronized (db) {
        mergeIntoInMemoryStoreLocked(collector);
      }
    } finally {
      transaction.end();
    }
  }

  private BXCartVariant removeVariantInternal(BXVariant variant) {
    db.delete(TABLE, VARIANT_ID + " = ?", variant.getId());
    // A zero quantity tells the merge to drop this variant from memory.
    return new BXCartVariant(0, variant);
  }

  public Cart clearCart() {
    return replaceCart(Collections.<BXCartVariant>emptyList());
  }

  public Cart replaceCart(List<BXCartVariant> bxCartVariants) {
    Objects.requireNonNull(bxCartVariants, "variants == null");
    final int N = bxCartVariants.size();
    final ArrayList<BXCartVariant> collector = new ArrayList<>(N);

    BriteDatabase.Transaction transaction = db.newTransaction();
    Cart cart;
    try {
      // A null where clause deletes every row before the new list is written.
      db.delete(TABLE, null);
      for (int i = 0; i < N; i++) {
        collector.add(updateVariantQuantityInternal(bxCartVariants.get(i)));
      }
      transaction.markSuccessful();

      synchronized (db) {
        // If memory was never loaded, this returns at once and getCart below loads from the table
        // instead.
        replaceInMemoryStoreLocked(collector);
        cart = getCart();
      }
    } finally {
      transaction.end();
    }
    return cart;
  }

  public Cart getCart() {
    synchronized (db) {
      fillInMemoryStoreLocked();
      Cart latest = lastCreatedCart;
      // The Cart is rebuilt only when variantsUpdateTime has changed since the last one, so
      // repeated calls with no changes return the same instance.
      if (latest == null || latest.lastUpdateTime != variantsUpdateTime) {
        latest = lastCreatedCart = new Cart(variants, variantsUpdateTime);
      }
      return latest;
    }
  }

  public ArrayList<BXCartVariant> getCartAsList() {
    synchronized (db) {
      fillInMemoryStoreLocked();
      return new ArrayList<>(variants); // Defensive copy.
    }
  }

  private void fillInMemoryStoreLocked() {
    if (variants != null) {
      return;
    }

    Cursor cursor = db.query("SELECT * FROM " + TABLE);

    try {
      variants = new ArrayList<>(cursor.getCount() + 16);
      while (cursor.moveToNext()) {
        variants.add(variantMapper.call(cursor));
      }
    } finally {
      cursor.close();
    }

    // variants is already set here, so the getCart call inside triggerVariantsUpdate skips
    // reloading; the same thread can re-enter the db lock.
    triggerVariantsUpdate();
  }

  private void triggerVariantsUpdate() {
    // nanoTime only grows within a run, so later changes get larger times, which isNewerThan and
    // getCart compare.
    variantsUpdateTime = System.nanoTime();
    // The stream only exists once updates() has been called.
    if (updatesStream != null) {
      updatesStream.onNext(getCart());
    }
  }

  private void replaceInMemoryStoreLocked(ArrayList<BXCartVariant> resultVariants) {
    ArrayList<BXCartVariant> inMemoryVariants = CartRepository.this.variants;
    if (inMemoryVariants == null) {
      return;
    }

    inMemoryVariants.clear();
    // Contents are replaced in place, so the list object held in variants stays the same.
    inMemoryVariants.addAll(resultVariants);
    triggerVariantsUpdate();
  }

  private void mergeIntoInMemoryStoreLocked(BXCartVariant variantToUpdate) {
    ArrayList<BXCartVariant> inMemoryVariants = CartRepository.this.variants;
    if (inMemoryVariants == null) {
      return;
    }

    boolean shouldBeDeleted = variantToUpdate.getQuantity() <= 0;
    String variantId = variantToUpdate.getVariantId();
    // Returns after the first id match, so at most one entry changes and one update fires.
    for (int i = 0, N = inMemoryVariants.size(); i < N; i++) {
      if (variantId.equals(inMemoryVariants.get(i).getVariantId())) {
        if (shouldBeDeleted) {
          inMemoryVariants.remove(i);
        } else {
          inMemoryVariants.set(i, variantToUpdate);
        }
        triggerVariantsUpdate();
        return;
      }
    }

    // An unknown id is appended only with a positive quantity; with zero quantity nothing changes
    // and no update fires.
    if (!shouldBeDeleted) {
      inMemoryVariants.add(variantToUpdate);
      triggerVariantsUpdate();
    }
  }

  /**
   * Matched and zero-quantity entries are removed from the list passed in, which is why callers
   * pass their own collector; whatever remains is new and gets appended.
   */
  private void mergeIntoInMemoryStoreLocked(List<BXCartVariant> variantsToUpdate) {
    ArrayList<BXCartVariant> inMemoryVariants = CartRepository.this.variants;
    if (inMemoryVariants == null || variantsToUpdate.isEmpty()) {
      return;
    }

    outer: for (int i = 0, V = variantsToUpdate.size(); i < V; i++) {
      BXCartVariant variantToUpdate = variantsToUpdate.get(i);
      String variantId = variantToUpdate.getVariantId();

      for (int j = 0, N = inMemoryVariants.size(); j < N; j++) {
        if (variantId.equals(inMemoryVariants.get(j).getVariantId())) {
          if (variantToUpdate.getQuantity() > 0) {
            inMemoryVariants.set(j, variantToUpdate);
          } else {
            inMemoryVariants.remove(j);
          }
          // i and V step back so that the next pass reads the element that shifted into slot i.
          // Example: memory [A:2, B:1] and updates [B:0, C:3]. B matches and is removed from both
          // lists; C is unmatched with a positive quantity, so it is appended, giving [A:2, C:3].
          variantsToUpdate.remove(i);
          i--;
          V--;
          continue outer;
        }
      }

      if (variantToUpdate.getQuantity() <= 0) {
        variantsToUpdate.remove(i);
        i--;
        V--;
      }
    }

    if (!variantsToUpdate.isEmpty()) {
      inMemoryVariants.addAll(variantsToUpdate);
    }

    // One update is published for the whole batch rather than one per variant.
    triggerVariantsUpdate();
  }

  /**
   * Snapshot handed to callers. variants is a read-only view over the list it was built from, and
   * lastUpdateTime identifies the state it reflects.
   */
  public static final class Cart {
    public final List<BXCartVariant> variants;
    public final long lastUpdateTime;

    private Cart(List<BXCartVariant> variants, long lastUpdateTime) {
      this.variants = Collections.unmodifiableList(variants);
      this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isNewerThan(Cart other) {
      // A null other counts as older, so any cart is newer than none.
      return other == null || lastUpdateTime > other.lastUpdateTime;
    }

    public boolean isOlderThan(Cart other) {
      return other != null && lastUpdateTime < other.lastUpdateTime;
    }

    @Override public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Cart)) {
        return false;
      }
      // Two carts are equal when their update times match, whatever their contents.
      return ((Cart) o).lastUpdateTime == lastUpdateTime;
    }

    @Override public int hashCode() {
      return variants.hashCode();
    }

    public boolean isEmpty() {
      return variants.isEmpty();
    }
  }
}
