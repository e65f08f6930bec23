/*
 * A home-screen layout for the contact-us section. After inflation it injects itself and binds its
 * button and text view, and setupContactUSSection restyles them. A button click opens the
 * contact-us screen through the current activity, but only when that activity is the home screen.
 * Both view fields are null until onFinishInflate has run, so setup must come after inflation.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.v2.ui.home.HomeActivity;

public final class HomeFeaturedContactUS extends ConstraintLayout {

    Button contactUSButton;

    TextView questionsAndCommentsTextView;

    public HomeFeaturedContactUS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(this.getContext(), this);
        ButterKnife.bind(this);

    }

    public void setupContactUSSection() {
        contactUSButton.setBackgroundResource(R.drawable.ada_secondary_button);
        questionsAndCommentsTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
    }

    /**
     * Returns null whenever the application's current activity is missing or is not a
     * HomeActivity, since instanceof is false for null.
     */
    private HomeActivity getHomeActivity() {
        Activity currentActivity = BXApplication.getInstance().getCurrentActivity();
        if (currentActivity instanceof HomeActivity) {
            return (HomeActivity) currentActivity;
        } else {
            return null;
        }
    }

    /**
     * Called by the generated view binder on a button click; a click while another activity is
     * current does nothing.
     */
    public void contactUSClicked() {
        HomeActivity  activity = getHomeActivity();
        if (activity != null) {
            activity.navigateToContactUS();
        }
    }
}
