package com.beltanix;

import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.beltanix.gui.widget.BXDrawerLayout;
import com.beltanix.model.app.BXNavChangedEvent;

/**
 * Host activity of the old UI (BoxedFragment, BoxedDialogFragment): an ActionBarSherlock activity
 * whose content is the sliding menu's drawer layout. It hands key events to the registered
 * listener first and remembers the last navigation event for menus that reload their rows.
 */
public class Boxed extends SherlockFragmentActivity {

	/**
	 * Gets key events before the activity. Returning true consumes the event.
	 */
	public interface OnKeyDownListener {
		boolean onKeyDown(int keyCode, KeyEvent event);

		boolean onKeyUp(int keyCode, KeyEvent event);
	}

	/**
	 * The last navigation event posted while a Boxed activity was resumed; null before the first.
	 */
	public static BXNavChangedEvent sLastNavigationEvent;

	private OnKeyDownListener mOnKeyDownListener;
	private BXDrawerLayout mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new BXDrawerLayout(this);
		setContentView(mSlidingMenu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BXApplication.getInstance().getEventBus().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BXApplication.getInstance().getEventBus().unregister(this);
	}

	public void onEventMainThread(BXNavChangedEvent event) {
		sLastNavigationEvent = event;
	}

	public void setOnKeyDownListener(OnKeyDownListener listener) {
		mOnKeyDownListener = listener;
	}

	public BXDrawerLayout getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mOnKeyDownListener != null && mOnKeyDownListener.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mOnKeyDownListener != null && mOnKeyDownListener.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
