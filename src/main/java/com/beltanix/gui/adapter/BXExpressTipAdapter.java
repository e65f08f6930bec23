/*
 * Supplies a ViewPager with one page per tip percentage, each page a centered text label such as
 * 15%. The percentages are fixed in the constructor, and getPercentAtPosition or getTipArray let
 * the caller map the selected page back to a number.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class BXExpressTipAdapter extends PagerAdapter implements OnClickListener{

    private Context mContext;
	/**
	 * Tip percentages in page order; index 0 is a zero tip, and each page position equals its
	 * array index.
	 */
	private int[] tipArray;
	
    public BXExpressTipAdapter(Context context) {               
        mContext = context;
        tipArray = new int[9];
        tipArray[0] = 0;
        tipArray[1] = 5;
        tipArray[2] = 10;
        tipArray[3] = 12;
        tipArray[4] = 15;
        tipArray[5] = 18;
        tipArray[6] = 20;
        tipArray[7] = 25;
        tipArray[8] = 30;
    }

	@Override
	public void onClick(View v) {
		
	}
	
    // ===========================================================
    // Getter & Setter
    // ===========================================================
    
    public int[] getTipArray(){
    	return tipArray;
    }
    
    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

	@Override
	public int getCount() {
		return tipArray.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
	
	public View instantiateItem(ViewGroup container, int position) {	
		LinearLayout topLinearLayout = new LinearLayout(mContext.getApplicationContext());
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Converts 90dp to pixels for the current screen; at a density of 2.0 this gives 180px,
		// which is applied as negative side margins.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, mContext.getResources().getDisplayMetrics());
		params.leftMargin = -margin;
		params.rightMargin = -margin;
		topLinearLayout.setLayoutParams(params);
		topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLinearLayout.setGravity(Gravity.CENTER);
		TextView textView = new TextView(container.getContext());
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		// Appends a percent sign, so the value 12 shows as 12%.
		textView.setText(Integer.toString(tipArray[position])+"%");
		topLinearLayout.addView(textView);
		container.addView(topLinearLayout, ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
		return topLinearLayout;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }
    
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged instead of
		// keeping the old views.
		return POSITION_NONE;
	}
	
	/**
	 * We set size of each page here
	 */
	@Override
	public float getPageWidth (int position) {
		// A width of 1.0 means each page spans the full pager width, so one tip is visible at a
		// time.
		return (1.0F/1.0F);
	}
    
    public int getPercentAtPosition(int position){
    	// Positions at or past the end return 0, the same value as the first page.
    	if(position < tipArray.length)
    		return tipArray[position];
    	else
    		return 0;
    }
}
