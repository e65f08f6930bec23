// Stand-in for HoloEverywhere's ListPopupWindow (org.holoeverywhere:library): the platform list popup.
package org.holoeverywhere.widget;

import android.content.Context;

/**
 * setOnDismissListener takes HoloEverywhere's listener, which is a platform dismiss listener.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

    public ListPopupWindow(Context context) {
        super(context);
    }
}
