/*
 * Shows a contact screen in which each of five rows opens an email draft with its own preset
 * subject. onCreate sets the layout, binds the row fields through ButterKnife, installs the
 * toolbar with a home action that finishes the activity, then calls updateUi. updateUi sets each
 * row's title and stores its email and subject string resource ids as view tags. On a click,
 * openMainClient reads those tags back and resolves them to strings. ButterKnife.bind must come
 * before updateUi, since the fields stay null until binding.
 */
package com.beltanix.v2.ui.account.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

public final class ContactActivity extends BaseActivity {

    public static void start(final Context context) {
        context.startActivity(new Intent(context, ContactActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);
        ButterKnife.bind(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The home action is wired to this::finish, so pressing home closes this screen.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        updateUi();
    }

    TextView order;
    TextView marketOrder;
    TextView account;
    TextView suggestProduct;
    TextView otherConcerns;

    private void updateUi() {
        bind(order, R.string.contact_title_order, R.string.contact_main_email, R.string.contact_subject_order);
        bind(marketOrder, R.string.contact_title_market_order, R.string.contact_main_email, R.string.contact_subject_market_order);
        bind(account, R.string.contact_title_account, R.string.contact_main_email, R.string.contact_subject_account);
        bind(suggestProduct, R.string.contact_title_suggest_product, R.string.contact_main_email, R.string.contact_subject_suggest_product);
        bind(otherConcerns, R.string.contact_title_other_concerns, R.string.contact_main_email, R.string.contact_subject_other_concerns);
    }

    /**
     * Stores resource ids, not resolved strings, under the contact_email and contact_subject tag
     * keys; the ints are boxed as Integer tags.
     */
    private static void bind(final TextView textView, final int title, final int email, final int subject) {
        textView.setText(title);
        textView.setTag(R.id.contact_email, email);
        textView.setTag(R.id.contact_subject, subject);
    }

    void openMainClient(final View view) {
        // Unboxing the tag throws a NullPointerException if the view was not set up by bind,
        // because its tag under this key would be null.
        final int email = (int) view.getTag(R.id.contact_email);
        final int subject = (int) view.getTag(R.id.contact_subject);
        BXIntentUtils.sendEmail(this, getString(email), getString(subject), null);
    }
}
