/*
 * Holds the signed-in user's session state and keeps three stores in step with it: the access
 * token in shared preferences, the push installation's channels and keys, and the selected state
 * and news markers in SQLite and preferences. Network calls for login, sign-up, current user,
 * checkout info, invite code and the news feed run through the application's content manager. Each
 * success updates the fields here, and each outcome is posted on the event bus as a BXBundle
 * tagged with an action, so callers learn results only by listening for that action. Database work
 * runs on short-lived threads, and the state write reports back through a handler bound to the
 * constructing thread. The free-first-order checks combine persisted flags, the remote client
 * config and a timer started the first time the message is allowed.
 */
package com.beltanix.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.data.sqlite.BXUserDbAdapter;
import com.beltanix.model.BXError;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.checkout.BXCheckoutData;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.google.BXGoogleWalletData;
import com.beltanix.model.newsfeed.BXNewsFeed;
import com.beltanix.model.newsfeed.BXNewsFeedData;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.user.BXUserData;
import com.beltanix.model.user.BXUserInviteCode;
import com.beltanix.model.user.BXUserInviteCodeData;
import com.beltanix.model.wishlist.BXWishlistVariant;
import com.beltanix.network.request.BXCheckoutInfosRequest;
import com.beltanix.network.request.BXNewsFeedRequest;
import com.beltanix.network.request.BXUserInviteCodeRequest;
import com.beltanix.network.request.BXUserRequest;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXStringUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.parse.ParseInstallation;
import com.parse.PushService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BXUserManager {

    /**
     * Keys and channel names written into the push installation; PARSE_STATE holds the lower-cased
     * shipping state, and PARSE_ANON is the channel a device sits in while no user is registered
     * on it.
     */
    public static final String PARSE_STATE = "state";
    public static final String PARSE_CHANNELS = "channels";
    public static final String PARSE_ORDERS = "orders";
    public static final String PARSE_PROMOS = "promos";
    public static final String PARSE_ANON = "anon";
    /**
     * Installation key whose value is the current user's id, set by setParseUser(true) and removed
     * by setParseUser(false).
     */
    private static final String PARSE_USER_ID = "giddyUserId";

    private enum OperationType {
        GET_STATE (1),
        ADD_OR_UPDATE_STATE (2),
        GET_NEWS_TIME_STAMP (3),
        ADD_OR_UPDATE_NEWS_TIME_STAMP (4),
        GET_NEWS_ID (5),
        ADD_OR_UPDATE_NEWS_ID (6)
        ;

        public int value;
        private OperationType(int value) {
            this.value = value;
        }
    }

    /**
     * Names of the preference files that persist the selected state (entry "state") and postal
     * code (entry "postal_code") across launches.
     */
    public static final String STATE = "STATE";
    public static final String POSTAL_CODE = "POSTAL_CODE";
    private Context mContext;
    /**
     * Set to null by logoutUser, so code reading it after a logout must handle null even though it
     * starts as an empty user.
     */
    private BXUser mCurrentUser = new BXUser();
    private BXCheckoutInfo mCurrentUserCheckoutInfo = new BXCheckoutInfo();
    /**
     * True only while mCurrentUserCheckoutInfo holds server data; getCurrentUserCheckoutData can
     * return a fresh empty object while this stays false.
     */
    private boolean mIsUserCheckoutLoaded = false;
    private String mStateSelected;
    private String mPostalCode;
    public static final String CACHE_NEWSFEED_ITEMS_KEY = "NEWSFEED_ITEMS";
    private ArrayList<BXNewsFeed> mNewsFeedItems;
    private ArrayList<BXWishlistVariant> mWishlistItems;
    private BXUserDbAdapter mDbAdapter;
    /**
     * Set true by a successful login, sign-up or user fetch and false on logout; getUser skips the
     * network while it is true.
     */
    private boolean mIsUserRetrieved;
    /**
     * Last invite code info from the server; non-null means retrieveInviteCode first replays it
     * from memory.
     */
    private BXUserInviteCode mInviteCodeInfo;
    private static final int FIVE_SECONDS = 5000;

    public BXUserManager(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // The adapter is opened here, and openDB re-opens it before each background request in
        // case it was closed in between.
        this.mDbAdapter = new BXUserDbAdapter(this.mContext);
        mNewsFeedItems = new ArrayList<BXNewsFeed>();

        if (!mDbAdapter.isOpen()) {
            mDbAdapter.open();
        }

        // Only preferences are read at start-up, so the state stored in the database does not seed
        // mStateSelected here.
        loadStateAndPostalCode();
    }

    private void getStateFromDb() throws Exception {
        // Leaves mStateSelected untouched when the database has no state or an empty one; the
        // adapter is queried again for each check and for the assignment.
        if (mDbAdapter.getState()!= null && !mDbAdapter.getState().isEmpty())
            mStateSelected = mDbAdapter.getState();
    }

    public String getNewsTimeStampFromDb() throws Exception {
        return mDbAdapter.getNewsTimeStamp();
    }

    public String getNewsIdFromDb() throws Exception {
        return mDbAdapter.getNewsId();
    }

    public static boolean isUserLoggedIn(Context context) {
        // Being logged in means only that a non-empty access token is stored; the token is not
        // checked against the server here.
        return !BXStringUtils.isNullOrEmpty(BXSharedPreferencesManager.getAccessToken(context));
    }

    public static boolean isGuest(Context context) {
        return !isUserLoggedIn(context);
    }

    private void setCurrentUser(BXUser user) {
        mCurrentUser = user;
    }

    public BXUser getCurrentUser() {
        return mCurrentUser;
    }

    public String getStateSelected() {
        return mStateSelected;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setStateSelected(String stateSelected) {
        // When logged in, the user object is updated too, so code reading the state from
        // getCurrentUser sees the new value without a refetch.
        if (mStateSelected != stateSelected) {
            mStateSelected = stateSelected;

            // update the user's selected shipping state if logged in
            if (isUserLoggedIn(mContext)) {
                getCurrentUser().setSelectedShippingState(mStateSelected);
            }

            final BXBundle<?> bundle = new BXBundle<>(BXBundle.Action.STATE_CHANGED, null);
            BXApplication.getInstance().getEventBus().post(bundle);

            // Pushes the lower-cased state to the installation and saves it in the background, so
            // push targeting follows the selected state.
            ParseInstallation.getCurrentInstallation().put(PARSE_STATE, stateSelected.toLowerCase());
            parseSave();
        }
    }

    public void setPostalCode(String postalSelected) {
        // A null or unchanged postal code does nothing, and unlike the state it is not written to
        // the push installation.
        if (postalSelected != null && !postalSelected.equals(mPostalCode)) {
            mPostalCode = postalSelected;

            // update the user's selected postal code if logged in
            if (isUserLoggedIn(mContext)) {
                getCurrentUser().setSelectedPostalCode(mPostalCode);
            }

            final BXBundle<?> bundle = new BXBundle<>(BXBundle.Action.POSTAL_CHANGED, null);
            BXApplication.getInstance().getEventBus().post(bundle);
        }
    }

    public String getFullStateSelected() {
        String fullState = null;
        if (mStateSelected != null && !mStateSelected.isEmpty()) {
            // countryListKeys and countryList are parallel arrays: a match at index i returns
            // countryList[i], so a key at index 3 gives the name at index 3. The result is null
            // when nothing is selected or no key matches.
            final String[] mStateKeys = mContext.getResources().getStringArray(R.array.countryListKeys);
            final String[] mStates = mContext.getResources().getStringArray(R.array.countryList);

            for (int i = 0; i < mStateKeys.length; i++) {
                if (mStateKeys[i].equals(mStateSelected)) {
                    fullState = mStates[i];
                    break;
                }
            }
        }
        return fullState;
    }

    public ArrayList<BXNewsFeed> getmNewsFeedItems() {
        return mNewsFeedItems;
    }

    public void setmNewsFeedItems(ArrayList<BXNewsFeed> mNewsFeedItems) {
        this.mNewsFeedItems = mNewsFeedItems;
    }

    public ArrayList<BXWishlistVariant> getWishlistItems() {
        return mWishlistItems;
    }

    public void setWishlistItems(ArrayList<BXWishlistVariant> mWishlistItems) {
        this.mWishlistItems = mWishlistItems;
    }

    /**
     * indicates if the user was retrieved
     */
    public boolean isUserRetrieved() {
        return mIsUserRetrieved;
    }

    /**
     * set current user checkout info. Ignores null data.
     */
    public void setCurrentUserCheckoutData(BXCheckoutInfo data) {
        setCurrentUserCheckoutData(data, false);
    }

    /**
     * set current user checkout info. Optionally forces the set even if incoming data is null
     */
    public void setCurrentUserCheckoutData(BXCheckoutInfo data, boolean forceSet) {
        // With forceSet, null is stored and the loaded flag drops to false; without it, a null
        // argument leaves both fields as they were.
        if (data != null || forceSet) {
            mCurrentUserCheckoutInfo = data;
            mIsUserCheckoutLoaded = (data != null);
        }
    }

    /**
     * get current user checkout data
     */
    public BXCheckoutInfo getCurrentUserCheckoutData() {
        // Lazily replaces a null value with an empty object so callers never get null, without
        // marking the info as loaded.
        if (mCurrentUserCheckoutInfo == null) {
            mCurrentUserCheckoutInfo = new BXCheckoutInfo();
        }
        return mCurrentUserCheckoutInfo;
    }

    public void sendCheckoutInfoUpdatedEvent() {
        if (mCurrentUserCheckoutInfo != null) {
            BXBundle<BXCheckoutInfo> event = new BXBundle<BXCheckoutInfo>(
                    BXBundle.Action.USER_CHECKOUT_INFO_UPDATED, mCurrentUserCheckoutInfo);
            BXApplication.getInstance().getEventBus().post(event);
        }
    }

    public void logoutUser() {
        // The whole logout runs only when clearing the token in preferences succeeds; if that
        // write fails, the user stays logged in and no event is sent.
        if (BXSharedPreferencesManager.setAccessToken(null, mContext)) {
            mIsUserRetrieved = false;
            clearUserCache(); // clear the cached data containing user information
            // Moves the installation back to the anonymous channel and removes the order, promo,
            // state and user id entries before the user object is dropped.
            clearParseChannels();

            setCurrentUser(null);
            setCurrentUserCheckoutData(null, true);

            //empty the cart first
            BXApplication.getInstance().getCartManager().deleteAllItemsFromCart();

            final BXBundle<?> bundle = new BXBundle<>(BXBundle.Action.USER_LOGGED_OUT, null);
            BXApplication.getInstance().getEventBus().post(bundle);

            // send an event to make the cart empty
            BXApplication.getInstance().getEventBus().post(new BXBundle<Object>(BXBundle.Action.EMPTY_CART, null));

            BXLogUtils.LOGV("parse", "logout user: " + ParseInstallation.getCurrentInstallation().getList(PARSE_CHANNELS));

            BXAnalytics.didLogout();

            // Forced network reload; with the token cleared, the cache key now carries only the
            // postal code and no user id.
            loadNewsItems(true);
            // Cleared directly rather than through setWishlistItems, and no event is sent for it.
            mWishlistItems = null;
        }
    }

    public void loginUser(String email, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);
        final BXUserRequest request = new BXUserRequest(params, mContext, BXUserRequest.UserRequestType.LOGIN, null);
        BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserData>() {

            @Override
            public void onRequestFailure(SpiceException exception) {
                final BXError error = BXNetworkUtil.parseErrorMessage(exception);
                sendErrorEvent(error.getMessage(), BXBundle.Action.USER_LOGGED_IN);
            }

            @Override
            public void onRequestSuccess(BXUserData data) {
                mIsUserRetrieved = true;
                BXApplication.getInstance().getGuestManager().reset();
                // The token is stored before anything else so that the isUserLoggedIn checks made
                // by later steps see a logged-in user.
                BXSharedPreferencesManager.setAccessToken(data.getData().getAccessToken(), mContext);
                // Sets mCurrentUser first; setParseChannels reads its preferences and setParseUser
                // reads its id, so these calls must stay after this one.
                updateUserAndSendEvent(data, BXBundle.Action.USER_LOGGED_IN);
                //After login
                setParseChannels();
                setParseUser(true);
                BXAnalytics.didLogin(data.getData().getUser());
                clearUserCache();  // clear cached product list data
                // Loaded after the token is stored, so the news cache key includes the new user's
                // id and postal code.
                loadNewsItems();
            }
        });
    }

    public void clearUserCache() {
        // Runs on a throwaway thread because get() blocks until the cache removal finishes; any
        // failure is swallowed and nothing is reported back.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Drops every cached BXProductListEntityData entry, whatever its key, so
                    // product lists are refetched with the new user context.
                    BXApplication.getInstance().getContentManager().removeDataFromCache(BXProductListEntityData.class).get();
                } catch (Exception e) {
                }
            }
        }).start();

    }

    public void createUser(String email, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);
        final BXUserRequest request = new BXUserRequest(params, mContext, BXUserRequest.UserRequestType.CREATE, null);
        // Follows the login flow, except that the guest manager is not reset and the news feed is
        // not reloaded.
        BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserData>() {

            @Override
            public void onRequestFailure(SpiceException exception) {
                final BXError error = BXNetworkUtil.parseErrorMessage(exception);
                sendErrorEvent(error.getMessage(), BXBundle.Action.USER_CREATED);
            }

            @Override
            public void onRequestSuccess(BXUserData data) {
                mIsUserRetrieved = true;
                BXSharedPreferencesManager.setAccessToken(data.getData().getAccessToken(), mContext);
                updateUserAndSendEvent(data, BXBundle.Action.USER_CREATED);

                //After login
                setParseChannels();
                setParseUser(true);
                BXAnalytics.didLogin(data.getData().getUser());
                clearUserCache();  // clear cached product list data

                BXLogUtils.LOGV("parse", "create user: " + ParseInstallation.getCurrentInstallation().getList(PARSE_CHANNELS));
            }
        });
    }

    public void getUser() {
       // No request is made when the user has already been fetched or no token is stored; in both
       // cases listeners get a "401 User not logged in" error bundle.
       if (!mIsUserRetrieved && isUserLoggedIn(mContext)) {
            BXUserRequest request = new BXUserRequest(null, mContext, BXUserRequest.UserRequestType.CURRENT_USER, null);
            // Served from the content manager cache under a fixed key for up to 3600000 ms (one
            // hour) before going back to the network.
            BXApplication.getInstance().getContentManager().execute(request, "BOXED_USER", 3600000L, new RequestListener<BXUserData>() {
                @Override
                public void onRequestFailure(SpiceException exception) {
                    // The error bundle is posted before the status is checked, so listeners see
                    // the failure first and then the logout events when the status is 401.
                    sendErrorEvent(exception.getLocalizedMessage(), BXBundle.Action.USER_RETRIEVED);
                    BXError error = BXNetworkUtil.parseErrorMessage(exception);
                    if (error != null && error.getStatusCode() == 401) { // HTTP 401 - force logout
                        logoutUser();
                    }
                }

                @Override
                public void onRequestSuccess(BXUserData data) {
                    mIsUserRetrieved = true;
                    updateUserAndSendEvent(data, BXBundle.Action.USER_RETRIEVED);
                    BXAnalytics.didUpdateUserAllPropertiesFromServer(data.getData().getUser());
                }
            });
        } else {
           sendErrorEvent("401 User not logged in", BXBundle.Action.USER_RETRIEVED);
        }
    }

    public void updateCurrentUser() {
        if (!isUserLoggedIn(mContext)) {
            sendErrorEvent("401 User not logged in", BXBundle.Action.USER_RETRIEVED);
        } else {
            BXUserRequest request = new BXUserRequest(null, mContext, BXUserRequest.UserRequestType.CURRENT_USER, null);
            // Unlike getUser, this always goes to the network and ignores mIsUserRetrieved, so it
            // is the way to refresh a user who was already loaded.
            BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserData>() {
                @Override
                public void onRequestFailure(SpiceException exception) {
                    sendErrorEvent(exception.getLocalizedMessage(), BXBundle.Action.USER_RETRIEVED);
                    BXError error = BXNetworkUtil.parseErrorMessage(exception);
                    if (error != null && error.getStatusCode() == 401) { // HTTP 401 - force logout
                        logoutUser();
                    }
                }

                @Override
                public void onRequestSuccess(BXUserData data) {
                    mIsUserRetrieved = true;
                    updateUserAndSendEvent(data, BXBundle.Action.USER_RETRIEVED);
                    BXAnalytics.didUpdateUserAllPropertiesFromServer(data.getData().getUser());
                }
            });
        }
    }

    private void updateUserAndSendEvent(BXUserData data, BXBundle.Action updateAction) {
        // Stores a token only when the response carries one, so responses without one keep the
        // existing session.
        if (data.getData().getAccessToken() != null) {
            BXSharedPreferencesManager.setAccessToken(data.getData().getAccessToken(), mContext);
        }

        setCurrentUser(data.getData().getUser());
        final BXBundle<BXUser> bundle = new BXBundle<BXUser>(updateAction, data.getData().getUser());
        BXApplication.getInstance().getEventBus().post(bundle);
    }

    private void updateUserCheckoutInfoAndSendEvent(BXCheckoutData data, BXBundle.Action action) {
        setCurrentUserCheckoutData(data.getData().getCheckoutInfo());

        BXBundle<BXCheckoutInfo> bundle = new BXBundle<BXCheckoutInfo>(action, data.getData().getCheckoutInfo());
        BXApplication.getInstance().getEventBus().post(bundle);
    }

    private void sendErrorEvent(String message, BXBundle.Action action) {
        // Uses the message-first constructor, so listeners for an action get either a data bundle
        // or an error bundle on the same action and must tell the two apart.
        BXBundle<?> data = new BXBundle<Object>(message, action);
        BXApplication.getInstance().getEventBus().post(data);
    }

    public boolean isUserCheckoutLoaded() {
        return mIsUserCheckoutLoaded;
    }

    /**
     * Retrieves user's checkout info
     */
    public void retrieveUserCheckoutInfo() {
        retrieveUserCheckoutInfo(null);
    }

    public void retrieveUserCheckoutInfo(final BXGoogleWalletData googleWalletData) {
        BXCheckoutInfosRequest<BXCheckoutData> request = new BXCheckoutInfosRequest<>(mContext, null, googleWalletData);
        BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXCheckoutData>() {
            @Override
            public void onRequestFailure(SpiceException exception) {
                final BXError error = BXNetworkUtil.parseErrorMessage(exception);
                sendErrorEvent(error.getMessage(), BXBundle.Action.USER_CHECKOUT_INFO_RETRIEVED);
            }

            @Override
            public void onRequestSuccess(BXCheckoutData data) {
                mIsUserCheckoutLoaded = true;
                // The flag set above is overwritten by setCurrentUserCheckoutData, which sets it
                // false again when the server returns null checkout info.
                updateUserCheckoutInfoAndSendEvent(data, BXBundle.Action.USER_CHECKOUT_INFO_RETRIEVED);
            }
        });
    }

    public boolean isInviteCodeLoaded() {
        return mInviteCodeInfo != null;
    }

    /**
     * Retrieves invite code
     */
    public void retrieveInviteCode() {
        // The cached value is replayed at once and the request below still runs, so listeners can
        // get two USER_INVITE_CODE_RETRIEVED events, the first marked as from cache.
        if (isInviteCodeLoaded()) {
            // use the cached data
            BXUserInviteCodeData inviteCodeData = new BXUserInviteCodeData();
            inviteCodeData.setInviteCodeInfo(mInviteCodeInfo);
            inviteCodeData.setFromCache(true);
            sendInviteCodeEvent(inviteCodeData);
        }
        BXUserInviteCodeRequest request = new BXUserInviteCodeRequest(mContext);
        BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserInviteCodeData>() {
            @Override
            public void onRequestFailure(SpiceException err) {
                BXError error = BXNetworkUtil.parseErrorMessage(err);
                sendErrorEvent(error.getMessage(), BXBundle.Action.USER_INVITE_CODE_RETRIEVED);
            }

            @Override
            public void onRequestSuccess(BXUserInviteCodeData data) {
                mInviteCodeInfo = data.getInviteCodeInfo();
                sendInviteCodeEvent(data);
            }
        });
    }

    private void sendInviteCodeEvent(BXUserInviteCodeData data) {
        BXBundle<BXUserInviteCodeData> inviteCodeDataEvent = new BXBundle<BXUserInviteCodeData>(
                BXBundle.Action.USER_INVITE_CODE_RETRIEVED, data);
        BXApplication.getInstance().getEventBus().post(inviteCodeDataEvent);
    }

    public boolean registerParseChannels(String... channels) {
        boolean result = false;
        // Returns true only when at least one channel was not already present and was added. For
        // example, with "orders" already registered, passing "orders" and "promos" adds just
        // "promos" and returns true; passing only "orders" returns false, so callers skip the
        // save.
        if (channels == null || channels.length == 0) {
            return false;
        }

        List<String> toRegister = new ArrayList<String>(channels.length);

        // Add new channels
        for (String channel : channels) {
            if (!isChannelRegistered(channel)) {
                toRegister.add(channel);
            }
        }

        if (toRegister.size() != 0) {
            try {
                ParseInstallation.getCurrentInstallation().addAll(PARSE_CHANNELS, toRegister);
                result = true;
            } catch (IllegalArgumentException ex) {
                // ignored
            }
        }
        return result;
    }

    public boolean unregisterParseChannels(String... channels) {
        boolean result = false;
        if (channels == null || channels.length == 0) {
            return false;
        }

        // Unlike registration, no presence check is made, so any non-empty argument returns true
        // and leads callers to save, even when none of the channels was registered.
        List<String> toUnregister = Arrays.asList(channels);

        // Remove old channels
        if (toUnregister.size() != 0) {
            try {
                ParseInstallation.getCurrentInstallation().removeAll(PARSE_CHANNELS, toUnregister);
                result = true;
            } catch (IllegalArgumentException ex) {
                // ignored
            }
        }
        return result;
    }

    public boolean registerCustomChannel(String key, Object object) {
        // Returns false without touching the installation for an empty key or a null value; the
        // change is only local until parseSave runs.
        if (BXStringUtils.isNullOrEmpty(key) || object == null) {
            return false;
        }

        ParseInstallation.getCurrentInstallation().put(key, object);
        return true;
    }

    public boolean unregisterCustomChannel(String key) {
        if (BXStringUtils.isNullOrEmpty(key)) {
            return false;
        }

        ParseInstallation.getCurrentInstallation().remove(key);
        return true;
    }

    public void parseSave() {
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    private boolean isChannelRegistered(String channel) {
        List<String> channels = ParseInstallation.getCurrentInstallation().getList(PARSE_CHANNELS);
        return (channels != null && channels.contains(channel));
    }

    public void setParseChannels() {
        // Each alert preference toggles its own channel, and the installation is saved after each
        // change that reports true; assumes mCurrentUser and its preferences are non-null.
        boolean notify = mCurrentUser.getPreferences().isOrderAlertsActive() ? registerParseChannels(PARSE_ORDERS) : unregisterParseChannels(PARSE_ORDERS);
        if (notify) {
            parseSave();
        }
        notify = mCurrentUser.getPreferences().isPromoAlertsAcitve() ? registerParseChannels(PARSE_PROMOS) : unregisterParseChannels(PARSE_PROMOS);
        if (notify) {
            parseSave();
        }
    }

    public void scheduleSendLocation() {
        final Handler handler = new Handler();
        // The runnable re-posts itself before logging, so it repeats every FIVE_SECONDS (5000 ms)
        // on the handler's thread, and each call starts another such loop.
        handler.postDelayed(new Runnable() {
            public void run() {
                handler.postDelayed(this, FIVE_SECONDS);
                List<String> channels = ParseInstallation.getCurrentInstallation().getList(BXUserManager.PARSE_CHANNELS);
                if (channels != null && channels.size() != 0) {
                    BXLogUtils.LOGV("parse", "channels: " + channels.toString());
                }
            }
        }, FIVE_SECONDS);
    }


    public void clearParseChannels() {
        boolean notify = unregisterParseChannels(PARSE_ORDERS, PARSE_PROMOS);
        if (notify) {
            parseSave();
        }
        // unregisterCustomChannel returns true for any non-empty key, so this second save always
        // runs.
        notify = unregisterCustomChannel(PARSE_STATE);
        if (notify) {
            parseSave();
        }
        setParseUser(false);
    }

    /**
     * Swaps between the user id key and the anonymous channel; register=true reads
     * mCurrentUser.getId(), so it needs a current user set, and the save at the end always runs.
     */
    private void setParseUser(boolean register) {
        if (register) {
            BXLogUtils.LOGV("parse", PARSE_USER_ID + ": " + mCurrentUser.getId());
            registerCustomChannel(PARSE_USER_ID, mCurrentUser.getId());
            unregisterParseChannels(PARSE_ANON);
        } else {
            registerParseChannels(PARSE_ANON);
            unregisterCustomChannel(PARSE_USER_ID);
        }
        parseSave();
    }

    public void updateShippingState(String stateKey) {
        // The in-memory value and the preference are written on the caller's thread with commit,
        // so they are current before the background database write starts.
        if (stateKey != null && !stateKey.equals(mStateSelected)) {
            // set state
            setStateSelected(stateKey);
            SharedPreferences preferences = mContext.getSharedPreferences(STATE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("state", stateKey);
            editor.commit();

            executeRunnable(new UserRequest(stateKey, OperationType.ADD_OR_UPDATE_STATE));
        }
    }

    public void updatePostalCode(String postalCodeKey) {
        // Persists only to preferences; unlike the state, the postal code is never written to the
        // database.
        if (postalCodeKey != null && !postalCodeKey.equals(mPostalCode)) {
            // set postal code
            setPostalCode(postalCodeKey);
            SharedPreferences preferences = mContext.getSharedPreferences(POSTAL_CODE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("postal_code", postalCodeKey);
            editor.commit();
        }
    }

    public void loadStateAndPostalCode() {
        // load state
        SharedPreferences preferences = mContext.getSharedPreferences(STATE, Context.MODE_PRIVATE);
        mStateSelected = preferences.getString("state", null);

        preferences = mContext.getSharedPreferences(POSTAL_CODE, Context.MODE_PRIVATE);
        mPostalCode = preferences.getString("postal_code", null);
    }

    public void updateNewsTimeStamp() {
        // Stores the timestamp and id of the item at index 0 on two separate threads, so the order
        // in which the two writes finish is not fixed; with an empty list nothing is stored.
        if (mNewsFeedItems.size() > 0) {
            executeRunnable(new UserRequest("" + mNewsFeedItems.get(0).getPublishUtcTimestamp(), OperationType.ADD_OR_UPDATE_NEWS_TIME_STAMP));
            executeRunnable(new UserRequest(mNewsFeedItems.get(0).getId(), OperationType.ADD_OR_UPDATE_NEWS_ID));
        }
    }

    public void loadNewsItems() {
        loadNewsItems(false);
    }

    public void loadNewsItems(final boolean forceRequest) {
        final BXNewsFeedRequest newsFeedRequest = new BXNewsFeedRequest(mContext);

        String key = CACHE_NEWSFEED_ITEMS_KEY;

        // The cache key carries the user id and the user's postal code when logged in, or only the
        // device postal code for guests. For example, user 42 with postal code 12345 gives
        // "NEWSFEED_ITEMS:userid=42:postalCode=12345", and a guest with no postal code gets the
        // bare key.
        if (isUserLoggedIn(mContext) && getCurrentUser() != null) {
            key += ":userid=" + getCurrentUser().getId();
            key += ":postalCode=" + getCurrentUser().getSelectedPostalCode();
        } else if (getPostalCode() != null) {
                key += ":postalCode=" + getPostalCode();
        }

        // Marks this cache entry for removal when the app exits, so a cached feed does not outlive
        // the session.
        BXApplication.getInstance().addCacheRequestToRemoveOnExit(key, BXNewsFeedData.class);
        final SpiceManager contentManager = BXApplication.getInstance().getContentManager();

        RequestListener<BXNewsFeedData> listener = new RequestListener<BXNewsFeedData>() {
            @Override
            public void onRequestFailure(SpiceException exception) {
                // Failure and success post the same NEWS_ITEM_LOADED event with no payload;
                // listeners read getmNewsFeedItems, which on failure still holds the previous
                // list.
                BXApplication.getInstance().getEventBus().post(
                        new BXBundle<Object>(BXBundle.Action.NEWS_ITEM_LOADED, null));
            }

            @Override
            public void onRequestSuccess(BXNewsFeedData newsFeedData) {
                mNewsFeedItems = (ArrayList) newsFeedData.getData().getNewsFeedEntities();
                BXApplication.getInstance().getEventBus().post(
                        new BXBundle<Object>(BXBundle.Action.NEWS_ITEM_LOADED, null));
            }
        };

        if (forceRequest) {
            contentManager.execute(newsFeedRequest, listener);
        } else {
            // Returns the cached feed when it is younger than 300000 ms (five minutes) and
            // otherwise fetches it, while a forced request always goes to the network.
            contentManager.getFromCacheAndLoadFromNetworkIfExpired(newsFeedRequest, key, 300000L, listener);
        }
    }

    public static final String VIDEO_EVENT_PREFERENCES = "VIDEO_EVENT_PREFERENCES";

    public void setAutoPlayVideo(boolean autoPlayVideo) {
        SharedPreferences preferences = mContext.getSharedPreferences(VIDEO_EVENT_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("auto_play_video", autoPlayVideo);
        editor.commit();
    }

    public boolean getAutoPlayVideo() {
        SharedPreferences prefs = mContext.getSharedPreferences(VIDEO_EVENT_PREFERENCES, Context.MODE_PRIVATE);
        // Auto-play defaults to true until setAutoPlayVideo stores a value.
        return prefs.getBoolean("auto_play_video", true);
    }

    private void executeRunnable(Runnable req) {
        // The adapter is opened on the caller's thread before the worker starts, so the worker can
        // assume an open database.
        openDB();
        Thread thread = new Thread(req);
        thread.start();
    }

    /**
     * One database operation per instance, run on its own thread; any exception is printed and
     * swallowed, which also skips the event, the cache clear and the handler message for a failed
     * state write.
     */
    private class UserRequest implements Runnable {
        String value;
        OperationType type;

        public UserRequest(String value, OperationType type) {
            this.value = value;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                switch (type) {
                    case ADD_OR_UPDATE_STATE:
                        boolean isCompleted = mDbAdapter.addOrUpdateState(value);
                        // The event and the cache clear happen whether or not the write reported
                        // success; only the handler message carries the result, 1 for success and
                        // 0 otherwise.
                        BXBundle<BXAddress> event = new BXBundle<BXAddress>(BXBundle.Action.DEFAULT_ADDRESS_CHANGED, null);
                        BXApplication.getInstance().getEventBus().post(event);

                        // the state change affects cached user data
                        clearUserCache();

                        Message msg = new Message();
                        msg.obj = value;
                        msg.arg1 = isCompleted ? 1 : 0;
                        // Hands the value to the handler's thread, since the field update in
                        // handleMessage should not happen on this worker thread.
                        handler.sendMessage(msg);
                        break;

                    case GET_STATE:
                        mDbAdapter.getState();
                        break;

                    case ADD_OR_UPDATE_NEWS_TIME_STAMP:
                        mDbAdapter.addOrUpdateNewsTimeStamp(value);
                        break;

                    case GET_NEWS_TIME_STAMP:
                        mDbAdapter.getNewsTimeStamp();
                        break;

                    case ADD_OR_UPDATE_NEWS_ID:
                        mDbAdapter.addOrUpdateNewsId(value);
                        break;

                    case GET_NEWS_ID:
                        mDbAdapter.getNewsId();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that builds this
     * manager; that thread needs a looper, as the main thread has.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Takes the value only if it still matches the state stored in preferences, so a write
            // that finishes after a later selection changed the preference does not overwrite it.
            if (msg.obj != null && msg.obj.equals(mContext.getSharedPreferences(STATE, Context.MODE_PRIVATE).getString("state", null)))
                mStateSelected = (String) msg.obj;
        }
    };


    public boolean canShowFreeFirstOrderMessage() {
        boolean canShowMessage = false;

        // Requires the banner not to be dismissed, and either a logged-in user or a device with no
        // recorded order, plus a client config whose free-shipping section is present and allows
        // the offer.
        if (!isFirstOrderBannerDisabled() &&
                (isUserLoggedIn(mContext) || !getAnyUserOrderMade()) &&
                BXApplication.getInstance().getClientConfig() != null &&
                BXApplication.getInstance().getClientConfig().getFirstOrderFreeShipping() != null) {

            boolean allow = BXApplication.getInstance().getClientConfig().getFirstOrderFreeShipping().isAllow();
            if (allow) {
                // Starts the close-button timer, in epoch seconds, the first time the message is
                // allowed; after that it keeps this value for the life of the manager.
                if (mFirstOrderTimer == 0) {
                    mFirstOrderTimer = System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS;
                }

                if (isUserLoggedIn(mContext) && getCurrentUser() != null) {
                    // A logged-in user qualifies only with zero successful orders; guests who
                    // reach this point always qualify.
                    canShowMessage = getCurrentUser().getNumSuccessfulOrders() > 0 ? false : true;
                } else {
                    canShowMessage = true;
                }
            }
        }

        return canShowMessage;
    }

    /**
     * Zero means the message has not yet been allowed, which keeps
     * canShowFreeFirstOrderCloseButton false.
     */
    private long mFirstOrderTimer;

    public boolean canShowFreeFirstOrderCloseButton() {
        boolean showClose = false;

        if (mFirstOrderTimer != 0 && BXApplication.getInstance().getClientConfig() != null && BXApplication.getInstance().getClientConfig().getFirstOrderFreeShipping() != null) {
            long timeout = BXApplication.getInstance().getClientConfig().getFirstOrderFreeShipping().getSecondsTillShowClientCloseButton();
            // A negative timeout never shows the button. With the timer at 1000 and a timeout of
            // 30, the button appears once now reaches 1031, since 1030 - 1000 = 30 is not greater
            // than 30.
            if (timeout >= 0) {
                long now = System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS;
                if (now - mFirstOrderTimer > timeout) {
                    showClose = true;
                }
            }
        }
        return showClose;
    }

    public static final String ANY_USER_ORDER_MADE_KEY = "ANY_USER_ORDER_MADE_KEY";

    /**
     * A device-wide flag that nothing here resets; once set, guests on this device no longer pass
     * the check in canShowFreeFirstOrderMessage.
     */
    public void setUserOrderWasMade() {
        SharedPreferences preferences = mContext.getSharedPreferences(ANY_USER_ORDER_MADE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("user_order_made", true);
        editor.commit();
    }

    private boolean getAnyUserOrderMade() {
        SharedPreferences prefs = mContext.getSharedPreferences(ANY_USER_ORDER_MADE_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean("user_order_made", false);
    }

    public static final String DISABLE_FIRST_ORDER_BANNER = "DISABLE_FIRST_ORDER_BANNER";

    public void disableFirstOrderBanner() {
        SharedPreferences preferences = mContext.getSharedPreferences(DISABLE_FIRST_ORDER_BANNER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_order_banner_disabled", true);
        editor.commit();
    }

    private boolean isFirstOrderBannerDisabled() {
        SharedPreferences prefs = mContext.getSharedPreferences(DISABLE_FIRST_ORDER_BANNER, Context.MODE_PRIVATE);
        return prefs.getBoolean("first_order_banner_disabled", false);
    }

    public boolean qualifiesForFreeFirstOrderShipping() {
        // Calling this can also start the first-order timer as a side effect, and a guest never
        // qualifies here even when the message is shown.
        return canShowFreeFirstOrderMessage() && isUserLoggedIn(mContext);
    }


    private void openDB() {
        // Opens the adapter only when it is closed, so repeated calls before each background
        // request are harmless.
        if (!mDbAdapter.isOpen()) {
            mDbAdapter.open();
        }
    }
}
