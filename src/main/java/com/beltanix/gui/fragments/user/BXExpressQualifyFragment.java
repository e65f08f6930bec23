/*
 * Shows a welcome screen for express with three buttons. Keep shopping just returns to the
 * previous screen. The express items button returns and then posts a BXBundle on the application
 * event bus with the JUMP_TO_SOFT_CATEGORY_TYPE action and the value 5, leaving the jump itself to
 * whichever subscriber handles that action. The FAQ button opens a fixed support URL through
 * BXIntentUtils without leaving this screen.
 */
package com.beltanix.gui.fragments.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.model.app.BXBundle;
import com.beltanix.util.BXIntentUtils;

public class BXExpressQualifyFragment extends BXFragment implements View.OnClickListener {
	
	public static final String SCREEN_ID = BXExpressQualifyFragment.class.getName();
	
	private Button mKeepShoppingButton;
	private Button mExpressItemsButton;
	private Button mFaqButton;
	
    /*************************************************************   ACTION BAR   ***********************************************************************/
	@Override
	public BXActionBarProperties createActionBarProperties() {
		mActionBarProperties = new BXActionBarProperties ("Welcome to Express");
		return mActionBarProperties;
	}
	
	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	public void onContentChanged(Bundle data) {
		// Do nothing
	}
	/*************************************************************   FRAGMENT LIFECYCLE  ******************************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.welcome_express_qualify, null);
		
		// The buttons are kept as fields, but this class only uses them to attach the click
		// listener.
		mKeepShoppingButton = (Button) contentView.findViewById(R.id.welcome_express_shop_button);
		mExpressItemsButton = (Button) contentView.findViewById(R.id.welcome_express_express_button);
		mFaqButton = (Button) contentView.findViewById(R.id.welcome_express_faq_button);
		
		mKeepShoppingButton.setOnClickListener(this);
		mExpressItemsButton.setOnClickListener(this);
		mFaqButton.setOnClickListener(this);
		
		
		return contentView;
	}

	
    /*************************************************************   SCREEN LOGIC   ***********************************************************************/
	@Override
	protected boolean onActionItemSelected(MenuItem item) {
		boolean consumed = false;
		
		// Only the action bar home item is handled; it navigates back and is reported as consumed.
		if (isActionBarHome(item)) {
			mNavigationChangeListener.goBack();
			consumed = true;
		}
		
        return consumed;
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.welcome_express_shop_button){
			mNavigationChangeListener.goBack();
		} else if (v.getId() == R.id.welcome_express_express_button){
			
			// Navigation back happens before the event is posted. The bundle carries the action
			// together with the value 5 for its subscriber.
			mNavigationChangeListener.goBack();
			BXBundle<Integer> bundle = new BXBundle<Integer>(BXBundle.Action.JUMP_TO_SOFT_CATEGORY_TYPE, Integer.valueOf(5));
			BXApplication.getInstance().getEventBus().post(bundle);
			
		} else if (v.getId() == R.id.welcome_express_faq_button){
			// Unlike the other two buttons, this one leaves the navigation stack unchanged.
			BXIntentUtils.openUrl(getActivity(),"http://support.example/a/faq/?s=express" );
		}
		
	}
	
	
}
