/*
 * Shows a list of cart changes in a single-choice AlertDialog, one DiffItemView row per BXDiff,
 * under a bold, smaller, coloured title. A popup object shows at most one dialog at a time. show
 * throws while its dialog is up, and the dismiss listener clears the reference so show can be
 * called again.
 */
package com.beltanix.v2.ui.cart;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

/**
 * A popup that displays the cart changes.
 */
final class CartDiffPopup {

    private final Context context;
    /**
     * Non-null from show until the dialog is dismissed.
     */
    private AlertDialog dialog;

    public CartDiffPopup(Context context) {
        this.context = context;
    }

    public void show(List<BXDiff> diffs) {
        // Guards against stacking a second dialog from the same popup.
        if (dialog != null) {
            throw new IllegalStateException("Already shown");
        }

        CharSequence title = context.getString(R.string.cart_diff_popup_title);
        // The colour, 0.8 relative size and bold spans each cover the whole title.
        SpannableStringBuilder sbTitle = new SpannableStringBuilder(title);
        sbTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ada_text_primary_color)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbTitle.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // No row is preselected (-1) and tapping a row does nothing; the OK button dismisses, and
        // any dismissal, including a cancel, clears the field through the dismiss listener.
        dialog = new AlertDialog.Builder(context)
                .setTitle(sbTitle)
                .setSingleChoiceItems(new Adapter(diffs), -1, (dialog, which) -> {})
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> CartDiffPopup.this.dialog = null)
                .show();
    }

    /**
     * Creates a fresh popup on each call, so the already-shown check cannot trip here.
     */
    public static CartDiffPopup show(Context context, List<BXDiff> diffs) {
        CartDiffPopup popup = new CartDiffPopup(context);
        popup.show(diffs);
        return popup;
    }

    private final class Adapter extends BaseAdapter {

        private final List<BXDiff> diffs;

        private Adapter(final List<BXDiff> diffs) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is passed in; the layout root must be a
            // DiffItemView for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_diff_itemview, parent, false);
            }

            DiffItemView itemView = (DiffItemView) convertView;
            itemView.bindTo(diffs.get(position));
            return convertView;
        }
    }
}
