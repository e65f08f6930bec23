// Stand-in for HoloEverywhere's PopupWindow (org.holoeverywhere:library); the sources use only its dismiss listener.
package org.holoeverywhere.widget;

public final class PopupWindow {

    private PopupWindow() {
    }

    /** Called once the popup has been dismissed. */
    public interface OnDismissListener extends android.widget.PopupWindow.OnDismissListener {
    }
}
