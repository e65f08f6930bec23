/*
 * Shows which of two registration steps, school or personal, is current, and reports taps on the
 * other step to a listener. setActiveStep activates that step's tab and shows only its indicator.
 * activeView tracks the activated tab so the previous one can be deactivated, and so a tap on the
 * current step does nothing.
 */
package com.beltanix.v2.ui.boxtops;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beltanix.v2.boxtops.BoxTopsRegisterFlowStep;

final class BoxTopsRegisterStepIndicator extends LinearLayout {
    View school;
    View personal;
    View schoolIndicator;
    View personalIndicator;
    private View activeView;
    private StepIndicatorListener listener;

    public BoxTopsRegisterStepIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setActiveStep(BoxTopsRegisterFlowStep activeStep) {
        // Both indicators are hidden first, so a step other than these two leaves both hidden and
        // the activated tab unchanged.
        schoolIndicator.setVisibility(View.INVISIBLE);
        personalIndicator.setVisibility(View.INVISIBLE);

        if (activeStep==BoxTopsRegisterFlowStep.SchoolView) {
            activate(school);
            schoolIndicator.setVisibility(View.VISIBLE);
        }
        else if (activeStep==BoxTopsRegisterFlowStep.PersonalView) {
            activate(personal);
            personalIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(StepIndicatorListener listener) {
        this.listener = listener;
    }

    public void clearActiveStep() {
        // This deactivates the tab but leaves the indicator visibility unchanged.
        activate(null);
    }

    private void activate(View view) {
        if(activeView != null) { activeView.setActivated(false); }
        if (view != null) {view.setActivated(true); }
        activeView = view;
    }

    public void onClick(final View view) {
        // Nothing is sent without a listener or when the tapped tab is already active. For
        // example, tapping personal while school is active sends PersonalView.
        if (listener != null && activeView != view) {
            if (view == school) {
                listener.onStep(BoxTopsRegisterFlowStep.SchoolView);

            } else if (view == personal) {
                listener.onStep(BoxTopsRegisterFlowStep.PersonalView);
            }
        }
    }

    public interface StepIndicatorListener {
        void onStep(final BoxTopsRegisterFlowStep step);
    }
}
