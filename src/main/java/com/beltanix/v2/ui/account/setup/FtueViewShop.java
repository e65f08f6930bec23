/*
 * A first-run page that shows the ftue03 image with the shop headline and subheadline, all set
 * when FtueView's constructor calls setupItems.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.beltanix.R;

public class FtueViewShop extends FtueView {

    public FtueViewShop(@NonNull Context context) {
        super(context);
    }

    public FtueViewShop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void setupItems() {
        image.setImageDrawable(getResources().getDrawable(R.drawable.ftue03));
        heading.setVisibility(VISIBLE);
        heading.setText(getResources().getString(R.string.ftue_shop_headline));
        subheading.setText(getResources().getString(R.string.ftue_shop_subheadline));
    }
}
