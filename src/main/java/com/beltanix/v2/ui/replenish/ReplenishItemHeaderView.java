package com.beltanix.v2.ui.replenish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;

/**
 * Section header of the replenish list; ReplenishView writes the section's label into headerLabel.
 */
public class ReplenishItemHeaderView extends LinearLayout {

    @Bind(R.id.header_label) public TextView headerLabel;

    public ReplenishItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
