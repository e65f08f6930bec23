/*
 * Shows the user's invite credit and invite code and lets the user share the code as text. When
 * the entry transition ends, the fragment registers on the event bus and asks the user manager for
 * the invite code; onPause unregisters it. The answer comes back as a BXBundle event. A cached
 * result is displayed with the progress bar still showing, and the next load fetches again. A
 * fresh result clears the loading state and is reused without another fetch. shareInviteCode reads
 * the stored code, and loadInviteCode and the event handler enable sharing only when a code is
 * held or has just been received.
 */
package com.beltanix.gui.fragments.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.user.BXUserInviteCodeData;
import com.beltanix.util.BXStringUtils;

public class BXInviteFriendsFragment extends BXFragment implements View.OnClickListener {
	
	public static final String SCREEN_ID = BXInviteFriendsFragment.class.getName();
	
	private TextView  mCreditScoreView;
	private TextView mInviteCodeInfoView;
	private Button mShareCodeButton;
	/**
	 * Last invite data received, or null before the first valid event. Its isFromCache flag
	 * decides whether loadInviteCode fetches again.
	 */
	private BXUserInviteCodeData mInviteCode;
	private ProgressBar mProgressBar;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_userdata_invite_friends, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		mProgressBar = (ProgressBar) view.findViewById(R.id.pb_invitefriends_loading);
		mCreditScoreView = (TextView) view.findViewById(R.id.tv_invitefriends_credit);
		mInviteCodeInfoView = (TextView) view.findViewById(R.id.tv_invitefriends_info);
		mShareCodeButton = (Button) view.findViewById(R.id.bt_invitefriends_share);
		mShareCodeButton.setOnClickListener(this);
		
	
	}
	
	
	
	@Override
	protected void onTransitionAnimationEnded() {
		// Register bus to get invite code data
		BXApplication.getInstance().getEventBus().register(this);
		// The bus registration must happen first, because the result of this load arrives only as
		// a bus event.
		loadInviteCode();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onTransitionAnimationEnded, so events posted while paused
		// are not delivered here.
		BXApplication.getInstance().getEventBus().unregister(this);
	}
	
	private void loadInviteCode(){
		
		// Fetches when there is no code yet or only a cached copy. Once a fresh result is stored,
		// further calls only show it again.
		if ((mInviteCode == null) || (mInviteCode.isFromCache())){
			
			// Example: with a cached copy, the progress bar shows and share stays enabled; with no
			// copy, share is disabled until data arrives.
			showLoadingViews(true, mInviteCode!=null);		
			BXApplication.getInstance().getUserManager().retrieveInviteCode();
			
		} else {
			// A fresh copy is shown again straight away, with no request made.
			showLoadingViews(false, true);
			populateViews(mInviteCode);
		}	
	}
	
	private void populateViews(BXUserInviteCodeData inviteCode){
	
		String creditText = getString(R.string.i_invite_friends_credit);
		String infoText = getString(R.string.i_invite_friends_info);
		
		String code = inviteCode.getInviteCodeInfo().invitePromoCode.code;
		String flatDiscount = BXStringUtils.formatDoubleForDisplay(inviteCode.getInviteCodeInfo().invitePromoCode.flatDiscount);
		String inviteCreditAmmount = BXStringUtils.formatDoubleForDisplay(inviteCode.getInviteCodeInfo().inviteCreditAmount);
		String creditAmmout = BXStringUtils.formatDoubleForDisplay(inviteCode.getInviteCodeInfo().userCreditInfo.creditAmount, 0.0);
		
		// The credit string takes one argument. The info string takes the code, the flat discount
		// and the invite credit, in that order.
		mCreditScoreView.setText(String.format(creditText, creditAmmout));
		mInviteCodeInfoView.setText(String.format(infoText, code, flatDiscount, inviteCreditAmmount));
		
	}
	
	private void showLoadingViews(boolean show, boolean enableShare){
		
		// INVISIBLE rather than GONE, so the layout keeps its space while the bar is hidden.
		mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		mShareCodeButton.setEnabled(enableShare);
	}
	
	
	
	// BUS EVENT
	public void onEventMainThread(BXBundle<?> data)
	{
		// Receives every BXBundle posted while the fragment is registered; bundles with any other
		// action are ignored.
		BXBundle.Action dataAction = data.getAction();
		
		if (BXBundle.Action.USER_INVITE_CODE_RETRIEVED == dataAction ){
			
			if (!data.isValid()) {
				// The error dialog appears only when there is nothing to show. Otherwise the
				// earlier data stays visible and only the progress bar is hidden.
				if (mInviteCode == null)
					showLoadingDialogMessage("Error!", data.getErrorMessage(), "Close");
				showLoadingViews(false, mInviteCode!=null);
			}
			else {
				
				// Example: a cached result keeps the progress bar, enables share and is stored, so
				// the next loadInviteCode fetches again. A fresh result hides the progress bar.
				BXUserInviteCodeData inviteCode = (BXUserInviteCodeData) data.getData();
				
    	    	// keep showing progress while the data comes from cache
    	    	if (!inviteCode.isFromCache())
    	    		showLoadingViews(false, true);
    	    	else
    	    		showLoadingViews(true, true);
    	    	// set data into views
    	    	populateViews(inviteCode);
    	    	// save the data
            	mInviteCode  = inviteCode;
    	}
				
		}	
		
	}


	
	@Override
	public void onClick(View view) {
		final int viewId = view.getId();
		
		if (R.id.bt_invitefriends_share == viewId){
			shareInviteCode();
		}
		
	}
	
	
	private void shareInviteCode(){
		
		String shareText = getString(R.string.i_invite_friends_share);
		// Reads the stored invite data; the button's enabled state follows whether that data is
		// held.
		String code = mInviteCode.getInviteCodeInfo().invitePromoCode.code;
		String flatDiscount = BXStringUtils.formatDoubleForDisplay(mInviteCode.getInviteCodeInfo().invitePromoCode.flatDiscount);
		String inviteCreditAmmount = BXStringUtils.formatDoubleForDisplay(mInviteCode.getInviteCodeInfo().inviteCreditAmount);
		
		// The share string takes the discount, the code and the invite credit, an order that
		// differs from the info text.
		shareText = String.format(shareText, flatDiscount, code, inviteCreditAmmount);

		Intent intent =new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, shareText); 
		intent.setType("text/plain");
		// Wraps the send intent in a chooser so the user picks which app receives the text.
		Intent shareIntent = Intent.createChooser(intent, "Share via:");
		startActivity(shareIntent);
		
		
	}
	
    /*************************************************************   ACTION BAR   ***********************************************************************/
	
   @Override
	public BXActionBarProperties createActionBarProperties() {
		mActionBarProperties = new BXActionBarProperties ("Invite Your Friends");
		return mActionBarProperties;
	}
	
   @Override
	protected boolean onActionItemSelected(final MenuItem item) {
		boolean consumed = false;
		if (isActionBarHome(item)) {
			mNavigationChangeListener.goBack();
			consumed = true;
		} 
		return consumed;
    }

   @Override
	public String getScreenId() {
		return SCREEN_ID;
	}

   @Override
	public void onContentChanged(Bundle data) {
	}
  
}
