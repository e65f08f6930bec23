// Stand-in for HoloEverywhere's Switch (org.holoeverywhere:library): the platform two-state switch.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
