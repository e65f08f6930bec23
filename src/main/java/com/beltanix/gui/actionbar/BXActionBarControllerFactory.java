/*
 * Picks an action bar controller implementation from the screen's type. Activities and plain
 * fragments both get the native controller bound to an activity, with a fragment using its host
 * activity. Dialog fragments get the compat controller, which drives a bar inside the dialog. A
 * null screen, type or screen object, or an unlisted type, throws IllegalArgumentException.
 */
package com.beltanix.gui.actionbar;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class BXActionBarControllerFactory
{
	/**
	 * Silences the cast at the DIALOG_FRAGMENT case, which depends on such screens holding a
	 * SherlockDialogFragment.
	 */
	@SuppressWarnings("unchecked")
	public static BXActionBarController createActionBarController(BXActionBarControllerScreen<?> controllerScreen)
	{
		BXActionBarController targetController = null;
		
		// The null check on getScreen also covers the casts below, which would otherwise fail on
		// null.
		if (controllerScreen == null || controllerScreen.getScreenType() == null || controllerScreen.getScreen() == null)
		{
			throw new IllegalArgumentException("Cannot create controller, controllerScreen not valid or null");
		}
		
		switch (controllerScreen.getScreenType())
		{
			case FRAGMENT_ACTIVITY:
				targetController = new BXActionBarControllerNative(controllerScreen, (SherlockFragmentActivity)controllerScreen.getScreen());
				
				break;
				
			case FRAGMENT:
				targetController = new BXActionBarControllerNative(controllerScreen, ((SherlockFragment)controllerScreen.getScreen()).getSherlockActivity());
				
				break;
				
			case DIALOG_FRAGMENT:
				targetController = new BXActionBarControllerCompat((BXActionBarControllerScreen<SherlockDialogFragment>) controllerScreen);
				break;
				
			default:
				throw new IllegalArgumentException("The ScreenType " + controllerScreen.getScreenType() + " is not supported");
		}
		
		return targetController;
	}

}
