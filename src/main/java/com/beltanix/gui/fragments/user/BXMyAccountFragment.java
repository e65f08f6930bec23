/*
 * Builds the My Account screen as a sticky-header list whose rows depend on whether the user is
 * logged in, whether the user has been retrieved, the postal code, rewards settings and lifetime
 * stats. The list is built by getItems and loaded into the adapter by refreshItems. refreshItems
 * runs when the activity is created and again when login, logout, user, state or postal events
 * arrive on the event bus while the screen is resumed. Row taps are dispatched by numeric item id
 * to navigation, external intents or user-manager calls. The location row may first request
 * checkout info; the navigation decision then waits for USER_CHECKOUT_INFO_RETRIEVED, guarded by
 * mGettingCheckoutInfo.
 */
package com.beltanix.gui.fragments.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXMyAccountListAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.app.BXMyAccountItem;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXIntentUtils;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;

public class BXMyAccountFragment extends BXFragment implements AdapterView.OnItemClickListener {

    /**
     * The <code>SCREEN_ID</code> is the id of the current screen. Its hash code is broadcast when
     * the screen is resumed.
     *
     * @See com.beltanix.gui.fragments.BXFragment#broadcastNavChangedEvent(int)
     */
    public static final String SCREEN_ID = BXMyAccountFragment.class.getName();

    // Bundle
    private static final String BUNDLE_ITEMS = SCREEN_ID + ".extra.ITEMS";
    /**
     * Key for the logged-in flag, saved with the items so a recreated view shows the user
     * description in the same state before refreshItems runs.
     */
    private static final String BUNDLE_IS_LOGGED_IN = SCREEN_ID + ".extra.IS_LOGGED_IN";

    private StickyListHeadersListView mListView;
    private BXMyAccountListAdapter mAdapter;
    /**
     * Current rows, kept as an ArrayList so onSaveInstanceState can store them with
     * putSerializable and onCreate can restore them.
     */
    private ArrayList<BXMyAccountItem> mItems;
    /**
     * This flag is set when the user wants to get his checkout info. When the info is retrieved and
     * the value is <code>true</code>, the app navigates to the addresses screen or, when there is no
     * default address, to the postal code or state selection screen.
     */
    private boolean mGettingCheckoutInfo;
    private boolean mIsLoggedIn;
    private boolean mIsUserRetrieved;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if ( savedInstanceState != null ) {
            // On first creation there is no saved state, so mItems stays null until refreshItems
            // builds it in onActivityCreated.
            mItems = (ArrayList<BXMyAccountItem>) savedInstanceState.getSerializable( BUNDLE_ITEMS );
            mIsLoggedIn = savedInstanceState.getBoolean( BUNDLE_IS_LOGGED_IN, false );
        }

        // Always reset, even after recreation, so a checkout-info event arriving later triggers
        // navigation only for a request started by this instance.
        mGettingCheckoutInfo = false;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflated with a null parent, so the layout root's own layout parameters are not resolved
        // against the container.
        View contentView = inflater.inflate( R.layout.fragment_myaccount, null );

        mListView = (StickyListHeadersListView) contentView.findViewById( R.id.lv_myaccount );
        mListView.setOnItemClickListener( this );

        return contentView;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        // The adapter is created here with any restored items. This runs before onActivityCreated,
        // so refreshItems can rely on mAdapter being non-null.
        mAdapter = new BXMyAccountListAdapter( getActivity().getApplicationContext() );
        mAdapter.showUserDescription( mIsLoggedIn );
        mAdapter.addItems( mItems, true );
        mListView.setAdapter( mAdapter );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        refreshItems();
    }

    /**
     * Recomputes both user flags, rebuilds the row list from them and pushes it to the adapter,
     * passing true as addItems' second argument. Every event branch that changes which rows exist
     * goes through here.
     */
    private void refreshItems() {
        boolean isLoggedIn = BXUserManager.isUserLoggedIn( getActivity().getApplicationContext() );
        boolean isUserRetrieved = BXApplication.getInstance().getUserManager().isUserRetrieved();
        mIsLoggedIn = isLoggedIn;
        mIsUserRetrieved = isUserRetrieved;
        mItems = getItems( isLoggedIn, isUserRetrieved );
        mAdapter.showUserDescription( isLoggedIn );
        mAdapter.addItems( mItems, true );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between onResume and onPause; anything posted while paused is
        // not delivered to this fragment.
        BXApplication.getInstance().getEventBus().register( this );
        // Announces this screen using the hash of its class name, as described on SCREEN_ID.
        broadcastNavChangedEvent( SCREEN_ID.hashCode() );

        if ( mAdapter != null ) {
            // Rebinds the existing rows on return to the screen, since events that changed row
            // content may have been missed while unregistered. mAdapter is null only if resume
            // comes before the view was created.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BXApplication.getInstance().getEventBus().unregister( this );
    }

    @Override
    public void onContentChanged( Bundle data ) {
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        // mIsUserRetrieved is not saved, because refreshItems recomputes it from the user manager
        // in onActivityCreated.
        outState.putSerializable( BUNDLE_ITEMS, mItems );
        outState.putBoolean( BUNDLE_IS_LOGGED_IN, mIsLoggedIn );
        super.onSaveInstanceState( outState );
    }

    /**
     * Handles event-bus events of type BXBundle, delivered on the main thread by the
     * onEventMainThread naming convention. Logout always rebuilds the list. Login and
     * user-retrieved rebuild it only when the bundle is valid. A default-address change only
     * redraws rows. A state or postal change rebuilds the list.
     */
    public void onEventMainThread( BXBundle<?> data ) {
        if ( data != null ) {
            if ( BXBundle.Action.USER_LOGGED_OUT == data.getAction() ) {
                refreshItems();
            } else if ( BXBundle.Action.USER_LOGGED_IN == data.getAction() || BXBundle.Action.USER_RETRIEVED == data.getAction() ) {
                if ( data.isValid() ) {
                    refreshItems();
                }
            } else if ( BXBundle.Action.DEFAULT_ADDRESS_CHANGED == data.getAction() ) {
                mAdapter.notifyDataSetChanged();
            } else if ( BXBundle.Action.USER_CHECKOUT_INFO_RETRIEVED == data.getAction() ) {
                // Only acts if onItemClick started this request. A checkout-info result triggered
                // elsewhere is ignored here.
                if ( mGettingCheckoutInfo ) {
                    // The loading dialog opened in onItemClick is closed and the flag cleared
                    // before navigating, so a repeated event does nothing.
                    mNavigationChangeListener.closeDialog();
                    mGettingCheckoutInfo = false;

                    if ( BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData().getDefaultAddress() != null ) {
                        mNavigationChangeListener.navigateTo( BXAddressListFragment.class, null, false );
                    } else {
                        // With no default address, a non-empty selected postal code leads to
                        // postal selection. A null or empty code falls back to state selection.
                        if ((BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode() != null &&
                                !BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode().isEmpty()))
                        {
                            mNavigationChangeListener.navigateTo( BXPostalSelectionFragment.class, null, false );
                        } else {
                            mNavigationChangeListener.navigateTo( BXStateSelectionFragment.class, null, false );
                        }
                    }
                }
            } else if ( BXBundle.Action.STATE_CHANGED == data.getAction() ||
                    BXBundle.Action.POSTAL_CHANGED == data.getAction() ) {
                refreshItems();
            }
        }
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int position, long id ) {
        // Rows are identified by the ids given in getItems, not by position. Ids with no branch
        // below, such as the lifetime-savings row (id 1), do nothing when tapped.
        BXMyAccountItem item = mAdapter.getItem( position );

        if ( item != null ) {
            int itemId = item.getId();

            if ( 6 == itemId ) {
                // Go payment list
                mNavigationChangeListener.navigateTo( BXPaymentListFragment.class, null, false );
            } else if ( 3 == itemId ) {
                // Sign out
                BXApplication.getInstance().getUserManager().logoutUser();
            } else if ( 7 == itemId ) {
                // The Addresses row opens the list directly, unlike the location rows, which check
                // for a default address first.
                mNavigationChangeListener.navigateTo( BXAddressListFragment.class, null, false );
            } else if ( 2 == itemId ) {
                // Sign In
                Bundle bundle = new Bundle();
                // Tells the login screen it was opened from My Account.
                bundle.putBoolean( BXLoginFragment.EXTRA_NAVIGATE_FROM_MYACCOUNT, true );
                mNavigationChangeListener.navigateTo( BXLoginFragment.class, bundle, false );
            } else if ( 5 == itemId ) {
                // My Orders
                mNavigationChangeListener.navigateTo( BXOrderListFragment.class, null, false );
            } else if ( 8 == itemId ){
                // Notifications
                mNavigationChangeListener.navigateTo( BXNotificationsFragment.class, null, false );
            } else if ( 9 == itemId ) {
                // Change Password
                mNavigationChangeListener.navigateTo( BXChangePasswordFragment.class, null, false );
            } else if ( 10 == itemId ) {
                //Privacy
                BXIntentUtils.openUrl( getActivity(), "http://privacy.shopco.example" );
            } else if ( 4 == itemId ) {
                // Customer Support
                BXIntentUtils.contactSupport( getActivity(), null );
            } else if ( 11 == itemId ) {
                //Terms of service
                BXIntentUtils.openUrl( getActivity(), "http://tos.shopco.example" );
            }else if ( itemId == 0 ) {
                // Location
                if ( BXUserManager.isUserLoggedIn( getActivity().getApplicationContext() ) ) {
                    // When the user has already address, navigate to the addresses screen.
                    if ( BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData().getDefaultAddress() != null ) {
                        // Ids 0 and 18 are the two forms of the location row; getItems adds only
                        // one of them. A logged-in user with a default address goes straight to
                        // the address list.
                        mNavigationChangeListener.navigateTo( BXAddressListFragment.class, null, false );
                    } else {
                        // Otherwise, retrieve his checkout info first
                        mGettingCheckoutInfo = true;
                        Bundle bundle = new Bundle();
                        bundle.putString( BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Loading" );
                        mNavigationChangeListener.openDialog( BXLoadingFragmentDialog.class, bundle );
                        // The result is handled asynchronously in the USER_CHECKOUT_INFO_RETRIEVED
                        // branch of onEventMainThread, which closes this dialog and chooses the
                        // destination.
                        BXApplication.getInstance().getUserManager().retrieveUserCheckoutInfo();
                    }
                } else {
                    // A logged-out user on the state form of the location row picks a state
                    // directly; id 18 opens postal selection instead.
                    mNavigationChangeListener.navigateTo( BXStateSelectionFragment.class, null, false );
                }
            }
            //Location Postal Code
            else if ( 18 == itemId ) {
                // Same flow as id 0: address list, or a checkout-info fetch followed by navigation
                // from the event handler.
                if ( BXUserManager.isUserLoggedIn( getActivity().getApplicationContext() ) ) {
                    // When the user has already address, navigate to the addresses screen.
                    if ( BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData().getDefaultAddress() != null ) {
                        mNavigationChangeListener.navigateTo( BXAddressListFragment.class, null, false );
                    } else {
                        // Otherwise, retrieve his checkout info first
                        mGettingCheckoutInfo = true;
                        Bundle bundle = new Bundle();
                        bundle.putString( BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Loading" );
                        mNavigationChangeListener.openDialog( BXLoadingFragmentDialog.class, bundle );
                        BXApplication.getInstance().getUserManager().retrieveUserCheckoutInfo();
                    }
                } else {
                    // Navigate to Choose Postal Code Fragment
                    mNavigationChangeListener.navigateTo(BXPostalSelectionFragment.class, null, false);
                }
            } else if ( 13 == itemId ) {
                // Friend Referral
                mNavigationChangeListener.navigateTo( BXInviteFriendsFragment.class, null, false );
            } else if ( 15 == itemId ) {
                // Return and Refunds
                BXIntentUtils.openUrl( getActivity(), "https://support.shopco.example/entries/23513361-Refund-and-Return-Policy" );
            } else if ( 14 == itemId ) {
                // Opens an email intent with an empty recipient and subject and a prefilled
                // invitation body, then records an analytics event for the prompt.
                BXIntentUtils.sendEmail( getActivity(), "", "", "Hey, you should use ShopCo!\n\nShopCo is really convenient and saves you $$$. Get wholesale goods delivered to your door. Save over 30% on stuff you use every day, seriously!\n\nThey even have free shipping! Get it here: http://smartlink.shopco.example" );
                BXAnalytics.track( "SMS Invite Prompt", null, false );
            } else if ( 16 == itemId ) {
                // Suggest a product to buy
                BXIntentUtils.sendEmail( getActivity(), "info@shopco.example", "Suggest a Product to SHOPCO!", "" );
            } else if ( 17 == itemId ) {
                // Rewards row, added by getItems only for logged-in users with rewards enabled.
                mNavigationChangeListener.navigateTo(BXRewardHistoryFragment.class, null, false);
            } else if ( 19 == itemId ) {
                // Opens the rewards FAQ page, a row present only for logged-in users.
                BXIntentUtils.openUrl( getActivity(), "http://rewardsfaq.shopco.example" );
            }
        }
    }

    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties( "My Account" );

        // The cart shortcut is left out when the screen is shown inside a dialog.
        if ( !isInDialog() ) {
            mActionBarProperties.addMenuItem( BXMenuItem.MENU_ITEM_MY_CART );
        }

        return mActionBarProperties;
    }

    @Override
    protected boolean onActionItemSelected( MenuItem item ) {
        boolean handled = false;
        // Only the home/up item is handled and leads back. Other items return false so they can be
        // handled elsewhere.
        if ( isActionBarHome( item ) ) {
            mNavigationChangeListener.goBack();
            handled = true;
        }
        return handled;
    }

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }

    /**
     * Returns the list with all the items to add to the {@link BXMyAccountListAdapter}.
     *
     * @return The list with the items.
     */
    private static ArrayList<BXMyAccountItem> getItems( boolean isLoggedIn, boolean isUserRetrieved ) {
        // Order of additions is the display order, and consecutive rows sharing a group string
        // form one section.
        ArrayList<BXMyAccountItem> list = new ArrayList<BXMyAccountItem>();
        // Group strings become the section names. Example for logged out with no postal code:
        // Location has Current State; General has Sign In, Customer Support and Suggest a Product;
        // About has Tell a Friend, Privacy, Terms of Service and Return Policy, giving 8 rows.
        String LOCATION_GROUP = "Location", STATISTICS_GROUP = "Statistics", GENERAL_GROUP =
                "General", ACCOUNT_GROUP = "Account", ABOUT_GROUP = "About";

        boolean isRewardEnabled = false;
        // Rewards count as enabled only when a client config exists and enables them. A missing
        // config means disabled.
        if(BXApplication.getInstance().getClientConfig() != null &&
         BXApplication.getInstance().getClientConfig().isRewardEnabled()){
            isRewardEnabled = true;
        }

        String postalCode;
        // A logged-in user's selected postal code is used when the current user is loaded.
        // Otherwise the code kept by the user manager is used.
        if (isLoggedIn && BXApplication.getInstance().getUserManager().getCurrentUser() != null) {
            postalCode = BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode();
        } else {
            postalCode = BXApplication.getInstance().getUserManager().getPostalCode();
        }

        // A non-empty postal code selects the postal location row (id 18). Null or empty selects
        // the state row (id 0).
        if (postalCode != null && !postalCode.isEmpty()) {
            // Location Postal Code
            list.add( new BXMyAccountItem( 18, "Current Postal Code",
                    LOCATION_GROUP, BXMyAccountItem.Type.TEXT_POSTAL ) );
        } else {
            // Location State
            list.add( new BXMyAccountItem( 0, "Current State",
                    LOCATION_GROUP, BXMyAccountItem.Type.TEXT_STATE ) );
        }

        // The statistics section needs a loaded user with stats. It then requires lifetime savings
        // above zero, or loyalty data with rewards enabled. Example: savings 0.0, loyalty present
        // and rewards on gives both rows; savings 12.5 with rewards off gives only Lifetime
        // savings.
        if ( isLoggedIn ) {
            // Lifetime Savings
            if ( BXApplication.getInstance().getUserManager().getCurrentUser() != null &&
                    BXApplication.getInstance().getUserManager().getCurrentUser().getStats() != null &&
                    ( BXApplication.getInstance().getUserManager().getCurrentUser().getStats().getLifetimeSavings() > 0.0 || ( BXApplication.getInstance().getUserManager().getCurrentUser().getLoyalty() != null && isRewardEnabled )) ) {
                list.add( new BXMyAccountItem( 1, "Lifetime savings", STATISTICS_GROUP,
                        BXMyAccountItem.Type.TEXT_DESCRIPTION, false ) );
                if(isRewardEnabled) {
                    list.add( new BXMyAccountItem( 17, "ShopCo Rewards",
                            STATISTICS_GROUP, BXMyAccountItem.Type.TEXT_DESCRIPTION, true ) );
                }
            }

            //Sign Out
            list.add( new BXMyAccountItem( 3, "Sign Out", GENERAL_GROUP,
                    BXMyAccountItem.Type.TEXT ) );

        } else {
            // Sign In
            list.add( new BXMyAccountItem( 2, "Sign In / Join ShopCo", GENERAL_GROUP,
                    BXMyAccountItem.Type.TEXT ) );
            // Customer Support
            list.add( new BXMyAccountItem( 4, "Customer Support", GENERAL_GROUP,
                    BXMyAccountItem.Type.TEXT ) );
            // Suggest a product to buy
            list.add( new BXMyAccountItem( 16, "Suggest a Product",
                    GENERAL_GROUP, BXMyAccountItem.Type.TEXT ) );
        }

        // Logged-in account rows get isUserRetrieved as their last argument, so they are rebuilt
        // when the USER_RETRIEVED event triggers refreshItems.
        if ( isLoggedIn ) {
            // My Orders
            list.add( new BXMyAccountItem( 5, "My Orders", ACCOUNT_GROUP,
                    BXMyAccountItem.Type.TEXT, isUserRetrieved ) );
            // Payment
            list.add( new BXMyAccountItem( 6, "Payment", ACCOUNT_GROUP,
                    BXMyAccountItem.Type.TEXT, isUserRetrieved ) );
            // Addresses
            list.add( new BXMyAccountItem( 7, "Addresses", ACCOUNT_GROUP,
                    BXMyAccountItem.Type.TEXT, isUserRetrieved ) );
            // Customer support
            list.add( new BXMyAccountItem( 4, "Customer Support", ACCOUNT_GROUP,
                    BXMyAccountItem.Type.TEXT ) );
            // Suggest a product to buy
            list.add( new BXMyAccountItem( 16, "Suggest a Product",
                    ACCOUNT_GROUP, BXMyAccountItem.Type.TEXT ) );
            // Change Password
            list.add( new BXMyAccountItem( 9, "Change Password", ACCOUNT_GROUP,
                    BXMyAccountItem.Type.TEXT ) );
            // Refer to friends
            list.add( new BXMyAccountItem( 13, "Invite Friends", ABOUT_GROUP,
                    BXMyAccountItem.Type.TEXT ) );
            // Rewards FAQ
            list.add( new BXMyAccountItem( 19, "Rewards FAQ", ABOUT_GROUP,
                    BXMyAccountItem.Type.TEXT ) );
        } else {
            // Tell a friend
            list.add( new BXMyAccountItem( 14, "Tell a Friend", ABOUT_GROUP,
                    BXMyAccountItem.Type.TEXT ) );
        }

        //Privacy
        list.add( new BXMyAccountItem( 10, "Privacy", ABOUT_GROUP,
                BXMyAccountItem.Type.TEXT ) );
        //Terms of Service
        list.add( new BXMyAccountItem( 11, "Terms of Service", ABOUT_GROUP,
                BXMyAccountItem.Type.TEXT ) );
        // Return and Refunds
        list.add( new BXMyAccountItem( 15, "Return Policy", ABOUT_GROUP,
                BXMyAccountItem.Type.TEXT ) );

        // Privacy, Terms of Service and Return Policy end every list regardless of login state.
        return list;
    }
}
