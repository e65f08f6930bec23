/*
 * Loads one bundle's details by id from the bundle service and shows them, caching the result so a
 * re-attached view is filled without a new request. One in-flight request is tracked in
 * loadBundleSubscription: load refuses to start another while it is set, and reload cancels it
 * first. While a view is attached the presenter also watches zip code changes and app foreground
 * entries, each of which can trigger a load. Results from the service, zip code and foreground
 * streams are delivered on the Android main thread.
 */
package com.beltanix.v2.bundles;

import com.beltanix.ApplicationState;
import com.beltanix.R;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.StubSubscriber;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.bundles.BXBundleEntityData;
import com.beltanix.network.retrofit.BundleService;
import com.beltanix.util.Objects;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.ZipCode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class BundleDetailsPresenter extends ViewPresenter<BundleDetailsPresenter.View> {

  private final BundleService service;
  private final ZipCode zipCode;
  private final StringFetcher fetcher;
  private BXBundle bundle;
  private String zipCodeString;
  /**
   * Non-null while a bundle request is in flight; both completion and error reset it to null.
   */
  private Subscription loadBundleSubscription;
  private String bundleId;

  public BundleDetailsPresenter(String bundleId, BundleService service, ZipCode zipCode, StringFetcher fetcher) {
    this.service = service;
    this.zipCode = zipCode;
    this.fetcher = fetcher;
    this.bundle = null;
    this.bundleId = bundleId;
  }

  @Override
  protected void onTakeView(final View v) {
    // A cached bundle is shown right away; otherwise a request starts.
    if (hasBundle()) {
      v.showBundle(bundle);
      v.showLoadingProgress(false);
    } else {
      load();
    }

    // Subscribed only while the view is attached, since unsubscribeOnDropView ties it to the view.
    unsubscribeOnDropView(zipCode.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new StubSubscriber<String>() {
      @Override
      public void onNext(String s) {
        // Compares with the zip code captured when the last load started: if that load used
        // "12345" and "12345" is emitted, the cache is dropped and the bundle reloads; "67890"
        // sends the view back instead.
        if (Objects.equals(zipCodeString, s)) {
          bundle = null; // bid good-buy to current bundle
          loadBundleSubscription = Observables.unsubscribe(loadBundleSubscription); // unsubscribe any in-flight bundle request
          load();
        } else if (hasView()) {
          getView().goBack();
        }
      }
    }));

    // Each foreground entry calls load, which returns early while a request is in flight, so
    // repeated entries do not stack requests.
    unsubscribeOnDropView(ApplicationState.get().foregroundEnters()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new StubObserver<Boolean>() {
        @Override
        public void onNext(Boolean aBoolean) {
          load();
        }
      }));
  }

  private boolean hasBundle() {
    return bundle != null;
  }

  @Override
  protected void onDropView() {
    // Clearing the handle lets load start a fresh request after the next attach.
    loadBundleSubscription = null;
  }

  public void reload(String bundleId) {
    if (!hasView()) {
      return;
    }

    // Stored before loading so load requests the new id.
    this.bundleId = bundleId;

    if (loadBundleSubscription != null) {
      loadBundleSubscription.unsubscribe();
      loadBundleSubscription = null;
    }

    load();
  }

  private void load() {
    if (!hasView()) {
      return;
    }

    if (loadBundleSubscription != null) {
      // request already in-flight
      return;
    }

    final View view = getView();
    view.showLoadingProgress(true);
    // Captured here so the zip code listener can compare later emissions against the value this
    // request used.
    zipCodeString = zipCode.get();

    // Fetches on the IO scheduler, maps the response to a BXBundle with BUNDLE_MAPPER, and
    // delivers on the main thread.
    unsubscribeOnDestroy(loadBundleSubscription = service.getBundleDetails(bundleId)
      .subscribeOn(Schedulers.io())
      .map(BXBundleEntityData.BUNDLE_MAPPER)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new StubObserver<BXBundle>() {
        @Override
        public void onCompleted() {
          loadBundleSubscription = null;
        }

        @Override
        public void onError(Throwable e) {
          loadBundleSubscription = null;
          showError(e);
        }

        @Override
        public void onNext(BXBundle bundle) {
          showBundle(bundle);
        }
      }));
  }

  private void showError(Throwable e) {
    if (!hasView()) {
      return;
    }

    final View view = getView();

    // With nothing cached the user gets a generic error dialog; if an earlier bundle is on screen
    // it stays and only the progress indicator is hidden.
    if (!hasBundle()) {
      view.showError(fetcher.getString(R.string.pdp_error_generic), true);
    } else {
      view.showLoadingProgress(false);
    }
  }

  private void showBundle(BXBundle bundle) {
    // Stored even when null, so a null result clears the cache and shows the empty message without
    // a dialog.
    this.bundle = bundle;
    if (hasView()) {
      final View view = getView();
      if (this.bundle == null) {
        view.showError(fetcher.getString(R.string.bundles_empty_message), false);
      } else {
        view.showBundle(this.bundle);
        view.showLoadingProgress(false);
      }
    }
  }

  public interface View {
    void showLoadingProgress(boolean show);

    void showBundle(BXBundle bundle);

    void showError(String e, boolean showDialog);

    void goBack();
  }

}
