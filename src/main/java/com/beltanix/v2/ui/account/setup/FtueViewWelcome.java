/*
 * A first-run page that shows the ftue01 image, a heading written in code rather than from
 * resources, and the welcome subheadline, set when FtueView's constructor calls setupItems.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.beltanix.R;

public class FtueViewWelcome extends FtueView {

    public FtueViewWelcome(@NonNull Context context) {
        super(context);
    }

    public FtueViewWelcome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void setupItems() {
        image.setImageDrawable(getResources().getDrawable(R.drawable.ftue01));
        heading.setVisibility(VISIBLE);
        heading.setText("Welcome to Shopwise");
        subheading.setText(getResources().getString(R.string.ftue_welcome_subheadline));
    }
}
