package com.beltanix.v2;

import com.beltanix.v2.banner.BannerModule;
import com.beltanix.v2.checkout.CheckoutModule;
import com.beltanix.v2.membership.MembershipModule;
import com.beltanix.v2.product.ProductModule;
import com.beltanix.v2.replenish.ReplenishModule;
import com.beltanix.v2.ui.account.AccountSettingsActivity;
import com.beltanix.v2.ui.account.ChangePasswordActivity;
import com.beltanix.v2.ui.account.SavingsActivity;
import com.beltanix.v2.ui.account.setup.FacebookEmailActivity;
import com.beltanix.v2.ui.account.setup.UnlinkThirdPartyActivity;
import com.beltanix.v2.ui.menu.actions.SearchMenuAction;
import com.beltanix.v2.ui.search.ForSearch;
import com.beltanix.v2.ui.webview.WebviewActivity;
import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The v2 features' modules, and the v2 classes that inject themselves straight from the
 * application graph (screens without a graph of their own, and the search menu action).
 * complete = false: what they need comes from the other application modules.
 */
@Module(
        complete = false,
        library = true,
        includes = {
                CheckoutModule.class,
                MembershipModule.class,
                ProductModule.class,
                ReplenishModule.class,
                BannerModule.class
        },
        injects = {
                AccountSettingsActivity.class,
                ChangePasswordActivity.class,
                SavingsActivity.class,
                FacebookEmailActivity.class,
                UnlinkThirdPartyActivity.class,
                WebviewActivity.class,
                SearchMenuAction.class
        }
)
public final class BoxedV2Module {

    private static final String PREF_SEARCH_OPEN = "search.open";

    // True while the search screen is open, so the search menu action hides itself.
    @Provides @Singleton @ForSearch
    Preference<Boolean> provideSearchOpen(RxSharedPreferences prefs) {
        return prefs.getBoolean(PREF_SEARCH_OPEN, false);
    }
}
