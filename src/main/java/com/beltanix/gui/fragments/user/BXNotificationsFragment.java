/*
 * Lets the current user switch promotional and order notifications on or off and save the choice.
 * onCreateView sets both switches from the current user's stored preferences. The save button
 * builds a preferences request from the switch states and runs it through the content manager
 * while a loading dialog is shown. On success the new preferences are stored on the current user,
 * the push channels are updated, and the screen closes. On failure the parsed error message is
 * shown.
 */
package com.beltanix.gui.fragments.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.model.BXError;
import com.beltanix.model.user.BXUserData;
import com.beltanix.model.user.BXUserPreference;
import com.beltanix.network.request.BXUserRequest;
import com.beltanix.network.request.type.BXUserNotificatonRequestType;
import com.beltanix.network.util.BXNetworkUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.holoeverywhere.widget.Switch;

public class BXNotificationsFragment extends BXFragment implements View.OnClickListener {

    public static final String SCREEN_ID = BXNotificationsFragment.class.getName();

    private Switch mPromoSwitch;
    private Switch mOrdersSwitch;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View contentView = inflater.inflate( R.layout.fragment_userdata_notifications, null );
        // The view ids must exist in this layout; the casts assume both are Switch widgets.
        mPromoSwitch = (Switch) contentView.findViewById( R.id.sw_notifications_promo );
        mOrdersSwitch = (Switch) contentView.findViewById( R.id.sw_notifications_orders );
        // Only the save button is registered, so onClick does not check which view was clicked.
        contentView.findViewById( R.id.bt_notifications_save ).setOnClickListener( this );
        // Requires a current user with loaded preferences when the view is created, since both
        // switches read from them directly.
        mPromoSwitch.setChecked( BXApplication.getInstance().getUserManager().getCurrentUser().getPreferences().isPromoAlertsAcitve() );
        mOrdersSwitch.setChecked( BXApplication.getInstance().getUserManager().getCurrentUser().getPreferences().isOrderAlertsActive() );
        return contentView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onContentChanged( Bundle data ) {
    }

    @Override
    public void onClick( View v ) {
        saveChanges();
    }

    private void saveChanges() {
        Bundle bundle = new Bundle();
        // The loading dialog stays open until the request finishes, and the success path closes
        // it.
        bundle.putString( BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Updating..." );
        mNavigationChangeListener.openDialog( BXLoadingFragmentDialog.class, bundle );
        BXUserNotificatonRequestType preferencesRequest = new BXUserNotificatonRequestType();
        // The request is authenticated with the access token stored in shared preferences.
        preferencesRequest.setAccessToken( BXSharedPreferencesManager.getAccessToken( getActivity().getApplicationContext() ) );
        // The preference object sent reflects the switch states at the moment save is tapped.
        BXUserPreference pref = BXUserPreference.BXUserPreferenceObject( mPromoSwitch.isChecked(), mOrdersSwitch.isChecked() );
        preferencesRequest.setPreferences( pref );

        // A user request of the current-user-preferences type carries the notification settings to
        // the server.
        BXUserRequest request = new BXUserRequest( null, getActivity(), BXUserRequest.UserRequestType.CURENT_USER_PREFERENCES, preferencesRequest );

        BXApplication.getInstance().getContentManager().execute( request, new RequestListener<BXUserData>() {


            @Override
            public void onRequestFailure( SpiceException exception ) {
                BXError error = BXNetworkUtil.parseErrorMessage( exception );
                // Failure shows the parsed server message with an Ok button through
                // showLoadingDialogMessage; the screen stays open so the user can retry.
                showLoadingDialogMessage( null, error.getMessage(), "Ok" );

            }

            @Override
            public void onRequestSuccess( BXUserData data ) {
                // Local preferences are rebuilt from the switches when the response arrives, not
                // from the returned user data.
                BXUserPreference pref = BXUserPreference.BXUserPreferenceObject( mPromoSwitch.isChecked(), mOrdersSwitch.isChecked() );
                BXApplication.getInstance().getUserManager().getCurrentUser().setPreferences( pref);
                // Runs after the new preferences are set on the user, so channel updates see the
                // saved values.
                BXApplication.getInstance().getUserManager().setParseChannels();
                mNavigationChangeListener.closeDialog();
                // The dialog is closed before going back, so it does not remain over the previous
                // screen.
                mNavigationChangeListener.goBack();
            }


        } );
    }

    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties( "Notifications" );
        return mActionBarProperties;
    }

    @Override
    protected boolean onActionItemSelected( MenuItem item ) {
        // Only the home/up item is handled, by going back; anything else returns false.
        boolean handled = false;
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

}
