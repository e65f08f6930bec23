// Stand-in for HoloEverywhere's ColorDrawable (org.holoeverywhere:library): a drawable filled with one color.
package org.holoeverywhere.drawable;

public class ColorDrawable extends android.graphics.drawable.ColorDrawable {

    public ColorDrawable(int color) {
        super(color);
    }
}
