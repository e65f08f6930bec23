/*
 * Displays a list of express order statuses along with an estimated delivery string, both passed
 * in through a Bundle. onCreate loads them from the fragment arguments, or from saved state when
 * there are no arguments. onSaveInstanceState writes them back under the same keys. onCreateView
 * hands the stored values to a BXExpressStatusAdapter that backs the list. onContentChanged
 * replaces the stored values through the same setData path.
 */
package com.beltanix.gui.fragments.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.adapter.BXExpressStatusAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.model.order.BXExpressOrderStatus;

import java.util.ArrayList;

public class BXExpressStatusFragment extends BXFragment {
	
	public static final String SCREEN_ID = BXExpressStatusFragment.class.getName();
    /**
     * Each key is prefixed with the class name, so it is specific to this screen. Callers must put
     * the status list under BUNDLE_STATUS as a Serializable.
     */
    public static final String BUNDLE_STATUS= BXExpressStatusFragment.SCREEN_ID+".extra.STATUS";
    public static final String BUNDLE_ESTIMATED_DELIVERY= BXExpressStatusFragment.SCREEN_ID+".extra.ESTIMATED_DELIVERY";

    private ListView mListView;
	private BXExpressStatusAdapter mAdapter;
	private ArrayList<BXExpressOrderStatus> mItems;
	private String mEstimatedDeliveryString;
	
	/*************************************************************   FRAGMENT LIFECYCLE  ******************************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Try from args first
		if (getArguments()!=null) 
			setData(getArguments());
		else if (savedInstanceState != null) 
			setData(savedInstanceState);
		
		
	}
	
	/**
	 * Returns false only for a null bundle. A bundle that lacks the keys still returns true and
	 * leaves both fields null.
	 */
	private boolean setData(Bundle data){
		boolean hasData = true;
		
		if (data==null) 
			hasData = false;
		else {
			// The cast is unchecked for the element type. An absent key gives a null list.
			mItems = (ArrayList<BXExpressOrderStatus>) data.getSerializable(BUNDLE_STATUS);
			mEstimatedDeliveryString = data.getString(BUNDLE_ESTIMATED_DELIVERY);
		}
		
		return hasData;
	}
	
    /*************************************************************   ACTION BAR   *************************************************************************/

	@Override
	public BXActionBarProperties createActionBarProperties() {
		mActionBarProperties = new BXActionBarProperties ("Express Status");
		return mActionBarProperties;
	}
	
	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	public void onContentChanged(Bundle data) {
		// update the content
		setData(data);
	}
 
   
   /*************************************************************   FRAGMENT LIFECYCLE  *******************************************************************/
   @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_express_order_status, null);
    
        mListView = (ListView) contentView.findViewById(R.id.express_order_status_list);
        
        // The adapter takes the navigation listener's activity as its context, along with whatever
        // setData stored, which may be null.
        mAdapter =  new BXExpressStatusAdapter(mNavigationChangeListener.getActivity(), mItems, mEstimatedDeliveryString);
        mListView.setAdapter(mAdapter);
  
    	return contentView;
	}
   
   @Override
	public void onSaveInstanceState(Bundle outState) {
		
		// Stored under the argument keys so that setData can read saved state the same way as
		// arguments.
		outState.putSerializable(BUNDLE_STATUS, mItems);
		outState.putString(BUNDLE_ESTIMATED_DELIVERY, mEstimatedDeliveryString);
		
		super.onSaveInstanceState(outState);
	}
   
   /*************************************************************   SCREEN LOGIC   *************************************************************************/
   
	@Override
	protected boolean onActionItemSelected(final MenuItem item) {
		
		boolean consumed = false;
		if (isActionBarHome(item)) {
			mNavigationChangeListener.goBack();
			consumed = true;
		} 
		
		return consumed;
   }
}
