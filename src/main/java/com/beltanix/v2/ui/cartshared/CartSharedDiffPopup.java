/*
 * Shows a list of cart differences in a single-choice alert dialog, with one
 * CartSharedDiffItemView row bound to each BXDiff. The popup holds at most one live dialog: show
 * refuses a second call while the dialog field is set, and the dismiss listener clears that field
 * so the same instance can show again. The static show creates a popup and shows it in one step.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;

import com.beltanix.R;
import com.beltanix.model.cart.BXDiff;

import java.util.List;

final class CartSharedDiffPopup {
  private final Context     context;
  private       AlertDialog dialog;

  public CartSharedDiffPopup(Context context) {
    this.context = context;
  }

  public void show(final List<BXDiff> diffs) {
    if (dialog != null) {
      throw new IllegalStateException("Already shown");
    }

    // The title gets three spans over its whole length: a color from resources, 80% relative size
    // and bold. The EXCLUSIVE_EXCLUSIVE flags keep the spans from growing over text inserted at
    // either edge.
    CharSequence title = context.getString(R.string.cart_diff_popup_title);
    SpannableStringBuilder
        titleWithSpan =
        new SpannableStringBuilder(title);
    titleWithSpan.setSpan(
        new ForegroundColorSpan(context.getResources().getColor(R.color.ada_primary_dark)),
        0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );
    titleWithSpan.setSpan(new RelativeSizeSpan(0.8f), 0,
                          title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );
    titleWithSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
                          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );

    // Checked item -1 starts with no row selected, and the empty click listener leaves the dialog
    // open on a tap. In the dismiss lambda, dialog refers to the outer field, not the parameter,
    // because the parameter is named dialogInterface.
    dialog = new AlertDialog.Builder(context)
        .setTitle(titleWithSpan)
        .setSingleChoiceItems(new Adapter(diffs), -1, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        })
        .setOnDismissListener(dialogInterface -> dialog = null)
        .show();
  }

  public static CartSharedDiffPopup show(Context context, List<BXDiff> diffs) {
    CartSharedDiffPopup popup = new CartSharedDiffPopup(context);
    popup.show(diffs);
    return popup;
  }

  private final class Adapter extends BaseAdapter {
    private final List<BXDiff> diffs;

    private Adapter(List<BXDiff> diffs) {
      this.diffs = diffs;
    }

    @Override
    public int getCount() {
      return diffs.size();
    }

    @Override
    public BXDiff getItem(int position) {
      return diffs.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The row's position serves as its id.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Rows are recycled: a view is inflated only when the list offers none, and every row is
      // rebound with its own diff. The cast requires the root of cartshared_diff_itemview to be a
      // CartSharedDiffItemView.
      if (convertView == null) {
        convertView =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cartshared_diff_itemview, parent, false);
      }
      CartSharedDiffItemView view = (CartSharedDiffItemView) convertView;

      BXDiff diff = getItem(position);
      view.bindTo(diff);

      return convertView;
    }
  }
}
