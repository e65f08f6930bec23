/*
 * Base for the first-run pages. Each constructor inflates ftue_view into this frame, binds the
 * three views and then calls the subclass's setupItems to fill them. setupItems runs inside the
 * superclass constructor, before any subclass field initializers, so implementations may use only
 * the bound views and inherited state.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;

public abstract class FtueView extends FrameLayout {

    @Bind(R.id.ftueImage) protected ImageView image;
    @Bind(R.id.ftueHeading) protected TextView heading;
    @Bind(R.id.ftueSubheading) protected TextView subheading;

    public FtueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FtueView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.ftue_view, this, true);
        ButterKnife.bind(this, view);

        setupItems();
    }

    abstract void setupItems();
}
