/*
 * A panel that shows either a survey and feedback section or a top-picks section, and passes
 * button presses on to a Listener. After inflation the child views are bound by id and the view is
 * injected; one of the load methods then decides which section is visible. loadSurveyView hands
 * the survey list to ReplenishSurveyOptionLayout, which handles picking the answers.
 */
package com.beltanix.v2.ui.replenish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.user.BXUserSurvey;
import com.beltanix.util.Truss;

import java.util.List;

public class ReplenishSurveyView extends FrameLayout {


    /**
     * Told about presses of the submit and top-pick buttons.
     */
    public interface Listener {
        void submitPressed();
        void topPickPressed();
    }

    @Bind(R.id.survey_view)
    LinearLayout surveyView;

    @Bind(R.id.survey_options)
    ReplenishSurveyOptionLayout surveyOptionLayout;

    @Bind(R.id.survey_label)
    TextView surveyLabel;

    @Bind(R.id.divider)
    View divider;

    @Bind(R.id.top_pick_view)
    LinearLayout topPickView;

    @Bind(R.id.top_pick_label)
    TextView topPickLabel;

    /**
     * Stays null until setListener is called; presses made before then are ignored.
     */
    private Listener listener;

    public ReplenishSurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding runs after super.onFinishInflate so the child views exist; until then every
        // bound field is null.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.survey_submit_button)
    void submitPressed() {
        if(listener != null){
            listener.submitPressed();
        }
    }

    @OnClick(R.id.top_pick_button)
    void topPickPressed() {
        if(listener != null){
            listener.topPickPressed();
        }
    }

    /**
     * Shows the survey section and hides top picks; the divider is shown only when hasFeedback is
     * true.
     */
    public void loadSurveyView(List<BXUserSurvey> surveyList, boolean hasFeedback) {
        surveyView.setVisibility(View.VISIBLE);
        topPickView.setVisibility(View.GONE);
        divider.setVisibility(hasFeedback?View.VISIBLE:View.GONE);

        surveyLabel.setVisibility(View.VISIBLE);
        surveyLabel.setText("By getting to know you a little better, we can make smarter suggestions.");
        surveyOptionLayout.setVisibility(View.VISIBLE);
        surveyOptionLayout.setOptions(surveyList);
    }

    /**
     * Keeps the survey section visible with its divider but hides the label and the option rows.
     */
    public void loadFeedbackView() {
        surveyView.setVisibility(View.VISIBLE);
        topPickView.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);

        surveyLabel.setVisibility(View.GONE);
        surveyOptionLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the whole survey section, including the feedback content inside it.
     */
    public void loadTopPickView() {
        topPickView.setVisibility(View.VISIBLE);
        surveyView.setVisibility(View.GONE);

        // Spans pushed before append cover the appended text, which is drawn at 1.2 times normal
        // size, bold, in the parsed color.
        CharSequence text = new Truss()
                .pushSpan(new RelativeSizeSpan(1.2f))
                .pushSpan(new ForegroundColorSpan(Color.parseColor("#094242")))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .append("Top Picks for you")
                .build();

        topPickLabel.setText(text);
    }

}
