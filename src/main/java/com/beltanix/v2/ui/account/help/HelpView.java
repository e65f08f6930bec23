/*
 * Lays out the help menu as a vertical list of rows that open help pages or the contact screen.
 * After inflation, onFinishInflate injects dependencies, binds the views, hides the envelope image
 * and calls updateUi. updateUi sets each row's title and stores a URL string resource id as the
 * row's tag. A click reads that id back and resolves it: openUrl passes the URL to BXIntentUtils,
 * while openWebView starts WebviewActivity with the row's title and logs an analytics event.
 * openContactForm starts ContactActivity.
 */
package com.beltanix.v2.ui.account.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.v2.ui.webview.WebviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpView extends LinearLayout {

    public HelpView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Injection and binding run here, not in the constructor, because the child views only
        // exist once inflation has finished.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        envelopeImageView.setVisibility(GONE);

        updateUi();
    }

    TextView howItWorks;
    TextView returnReplacement;
    TextView faq;
    TextView tos;
    TextView affiliates;
    TextView privacy;
    TextView ccpa;
    ImageView envelopeImageView;

    private void updateUi() {
        bind(howItWorks, R.string.help_title_how_it_works, R.string.help_url_how_it_works);
        bind(returnReplacement, R.string.help_title_return, R.string.help_url_return);
        bind(faq, R.string.help_title_faq, R.string.help_url_faq);
        bind(tos, R.string.help_title_tos, R.string.help_url_tos);
        bind(affiliates, R.string.help_title_affiliates, R.string.help_url_affiliates);
        bind(privacy, R.string.help_title_privacy, R.string.help_url_privacy);
        bind(ccpa, R.string.help_title_ccpa, R.string.help_url_ccpa);
    }

    /**
     * Uses the untyped tag slot, so the tag holds the boxed resource id and the click handlers
     * cast it back to int.
     */
    private static void bind(final TextView textView, final int title, final Object urlOrTitle) {
        textView.setText(title);
        textView.setTag(urlOrTitle);
    }

    void openUrl(final View view) {
        // Unboxing fails with a NullPointerException if this view was never passed to bind and has
        // no tag.
        final int resId = (int) view.getTag();
        BXIntentUtils.openUrl(getContext(), getContext().getString(resId));
    }

    void openWebView(final View view) {
        final int resId = (int) view.getTag();
        final String url = getContext().getString(resId);
        // The page title is whatever text the row shows, which bind set from the title resource.
        final String title = ((TextView) view).getText().toString();
        WebviewActivity.start(getContext(), url, title);

        // The analytics payload holds only a fixed sourceType; the resolved url is passed to the
        // tracker separately.
        JSONObject data = new JSONObject();
        try {
            data.put("sourceType", 32);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BXAnalytics.trackLaunchWebviewEvent(data, url);
    }

    void openContactForm() {
        ContactActivity.start(getContext());
    }
}
