/*
 * Builds the list of interstitial banners: one locally generated banner, which is added only when
 * the client config is loaded and the user manager allows the free-first-order message, followed
 * by any banners supplied through setInterstitials. The combined list lives in a single ArrayList
 * that refreshInterstitials clears and refills in place, so a caller holding the reference from
 * getInterstitials sees each rebuild. Until setInterstitials or refreshInterstitials is called,
 * that list stays empty.
 */
package com.beltanix.manager;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.model.banner.BXBannerInterstitial;

import java.util.ArrayList;
import java.util.List;

public class BXBannerInterstitialManager {
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Public Attributes
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public String FOFS_CLIENT_ID = "FOFS";

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Private Attributes
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private Context context;
    /**
     * Combined list handed out by getInterstitials. It is assigned only in init, so its reference
     * stays the same and only its contents change.
     */
    private ArrayList<BXBannerInterstitial> mInterstitials;

    /**
     * Last list passed to setInterstitials, stored as given. While it is null, a refresh adds only
     * the local banner.
     */
    private List<BXBannerInterstitial> mServerInterstitials;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Class constructor and initializing method
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public BXBannerInterstitialManager(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        mInterstitials = new ArrayList<BXBannerInterstitial>();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Getters & Setters
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public ArrayList<BXBannerInterstitial> getInterstitials() {
        return mInterstitials;
    }

    public void setInterstitials(List<BXBannerInterstitial> interstitials) {
        this.mServerInterstitials = interstitials;
        this.refreshInterstitials();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void refreshInterstitials() {
        // Clearing first keeps repeated refreshes from duplicating entries. Local banners go in
        // before server ones, so a generated banner comes first in the list.
        mInterstitials.clear();
        mInterstitials.addAll(getLocalInterstitials());
        if (mServerInterstitials != null) {
            mInterstitials.addAll(mServerInterstitials);
        }
    }

    private ArrayList<BXBannerInterstitial> getLocalInterstitials() {
        ArrayList<BXBannerInterstitial> bannerArray = new ArrayList<>();

            if (BXApplication.getInstance().getClientConfig() != null) {
                // Builds at most one banner. A logged-in user gets the config's user message and a
                // guest gets the guest message. Each falls back to a built-in string when the
                // config value is null or empty.
                if (BXApplication.getInstance().getUserManager().canShowFreeFirstOrderMessage()) {
                    BXBannerInterstitial fofsBanner = new BXBannerInterstitial();
                    // The client id tag lets this generated banner be told apart from the
                    // server-supplied ones in the same list.
                    fofsBanner.setClientId(FOFS_CLIENT_ID);
                    if (BXUserManager.isUserLoggedIn(context.getApplicationContext())) {
                        if (BXApplication.getInstance().getClientConfig().getFofsUserBannerMessage() != null && !BXApplication.getInstance().getClientConfig().getFofsUserBannerMessage().isEmpty()) {
                            fofsBanner.setText(BXApplication.getInstance().getClientConfig().getFofsUserBannerMessage());
                        } else {
                            fofsBanner.setText("You are getting free shipping on your first order!");
                        }
                    } else {
                        if (BXApplication.getInstance().getClientConfig().getFofsGuestBannerMessage() != null && !BXApplication.getInstance().getClientConfig().getFofsGuestBannerMessage().isEmpty()) {
                            fofsBanner.setText(BXApplication.getInstance().getClientConfig().getFofsGuestBannerMessage());
                        } else {
                            fofsBanner.setText("Sign up and receive free shipping on your first order!");

                        }
                    }
                    bannerArray.add(fofsBanner);
                }
            }
        return bannerArray;
    }
}
