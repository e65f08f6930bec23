/*
 * Shows the logged-in user's lifetime savings as a single block of styled text. onCreate injects
 * UserManager from the application graph, binds the toolbar and text view, and then calls updateUi
 * once to build the text.
 */
package com.beltanix.v2.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.user.BXUser;
import com.beltanix.user.UserManager;
import com.beltanix.util.Truss;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import java.text.DecimalFormat;

import javax.inject.Inject;

public class SavingsActivity extends BaseActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, SavingsActivity.class);
    context.startActivity(intent);
  }

  @Inject UserManager userManager;

  Toolbar toolbar;
  TextView savingsTexView;

  /**
   * Formats with grouping and two decimals: 1234.5 becomes "1,234.50", and 0 becomes "0.00".
   */
  private DecimalFormat formatter = new DecimalFormat("#,##0.00");

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before updateUi, which reads userManager.
    Injector.inject(getApplication(), this);
    setContentView(R.layout.activity_savings);
    // The toolbar stays null until this bind, so setSupportActionBar has to come after it.
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);

    addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

    updateUi();
  }

  private void updateUi() {
    final BXUser user = userManager.loggedInUser();

    // If the user has no stats, zero is shown.
    final double savings = user.getStats() != null ? user.getStats().getLifetimeSavings() : 0;

    final int color = ContextCompat.getColor(this, R.color.ada_primary_dark);
    final ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

    // Three spans are pushed and popped around the amount alone, so only it is 1.5x size, bold and
    // colored; the lifetime caption below it is scaled to 0.8x.
    CharSequence text = new Truss()
        .append(getString(R.string.savings_earned))
        .append("\n\n")
        .pushSpan(new RelativeSizeSpan(1.5f))
        .pushSpan(new StyleSpan(Typeface.BOLD))
        .pushSpan(colorSpan)
        .append(getString(R.string.usd_value, formatter.format(savings)))
        .popSpan()
        .popSpan()
        .popSpan()
        .append("\n\n")
        .pushSpan(new RelativeSizeSpan(0.8f))
        .append(getString(R.string.savings_lifetime))
        .build();

    savingsTexView.setText(text);
  }
}
