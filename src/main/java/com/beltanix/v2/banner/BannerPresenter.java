/*
 * Shows banners from BannerManager in an attached view and keeps the last non-empty list. The
 * first attach shows an empty list, which hides the view, then loads. Later attaches replay the
 * cached list. Both the one-time load and the valueUpdates stream pass through showBanners, which
 * alone writes the cache.
 */
package com.beltanix.v2.banner;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BannerManager;
import com.beltanix.model.banner.Banner;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BannerPresenter extends ViewPresenter<BannerPresenter.View> {
    private final BannerManager bannerManager;
    /**
     * Stays null until a non-empty list arrives while a view is attached; the index and count
     * methods read it.
     */
    private List<Banner> banners;

    public BannerPresenter(BannerManager bannerManager) {
        this.bannerManager = bannerManager;
    }

    @Override
    protected void onTakeView(View v) {
        if (banners == null) {
            showBanners(Collections.<Banner>emptyList());
            loadBanners();
        } else {
            showBanners(banners);
        }

        subscribeForBannerUpdates();
    }

    @Override
    protected void onDropView() {
    }

    private void loadBanners() {
        bannerManager.getBanners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<Banner>>() {
                    @Override
                    public void onNext(List<Banner> banners) {
                        showBanners(banners);
                    }
                });
    }

    private void subscribeForBannerUpdates() {
        unsubscribeOnDropView(bannerManager.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<Banner>>() {
                    @Override
                    public void onNext(List<Banner> banners) {
                        showBanners(banners);
                    }
                }));
    }

    public void removeBanner(Banner b) {
        // The view changes only if the manager then emits on valueUpdates.
        bannerManager.removeBanner(b);
    }

    private void showBanners(List<Banner> banners) {
        // A list that arrives without a view is neither shown nor cached.
        if (!hasView()) {
            return;
        }

        final View view = getView();

        // An empty list does not overwrite the cache. After banners [a, b] then [], the view is
        // hidden but getTotalLoadedBanners still returns 2.
        if (!banners.isEmpty()) {
            // sync
            this.banners = new ArrayList<>(banners);
        }

        view.showBanners(banners);
        view.setViewVisible(!banners.isEmpty());
    }

    /**
     * Returns -1 when nothing is cached or the banner is absent, using equals.
     */
    public int getIndexOfLoadedBanners(Banner banner){
        if (banners != null)
            return banners.indexOf(banner);
        return -1;
    }

    public int getTotalLoadedBanners() {
        if (banners != null)
        return banners.size();
        return 0;
    }

    public interface View {
        void showBanners(List<Banner> banners);

        void setViewVisible(boolean visible);
    }
}
