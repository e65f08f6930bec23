/*
 * Shows a one-button alert saying that express delivery times are unavailable. Each popup object
 * holds at most one dialog: show throws if one is already held, and the dialog clears that
 * reference when its window detaches, which allows show to be called again.
 */
package com.beltanix.v2.ui.home.express;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.beltanix.R;

public final class NoExpressTimesPopup {

   final Context context;
   private NoExpressTimesDialog dialog;
   /**
    * A shared listener that does nothing; the positive button only dismisses the dialog.
    */
   private static final DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
      }
   };

   public NoExpressTimesPopup(final Context context) {
      this.context = context;
   }

   public void show() {
      // Guards against stacking a second dialog while the first is still attached.
      if (dialog != null) throw new IllegalStateException();
      dialog = new NoExpressTimesDialog(context);
      dialog.show();
   }

   final class NoExpressTimesDialog extends AlertDialog {

      private TextView textViewMessage;

      NoExpressTimesDialog(final Context context) {
         super(context);
         setTitle(R.string.express_delivery_times_unavailable_dialog_title);
         setButton(BUTTON_POSITIVE, context.getString(R.string.express_delivery_times_unavailable_dialog_ok), noOpListener);
         setView(LayoutInflater.from(context).inflate(R.layout.express_delivery_times_unavailable_dialog, null));
      }

      @Override
      protected void onCreate(final Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         // Looked up after super.onCreate, once the view set in the constructor has been
         // installed.
         textViewMessage = (TextView) ButterKnife.findById(this, R.id.textViewMessage);
         textViewMessage.setText(getContext().getString(R.string.express_delivery_times_unavailable_dialog_message));
      }

      @Override
      public void onDetachedFromWindow() {
         super.onDetachedFromWindow();
         // Clearing the outer reference here is what allows show to succeed again.
         NoExpressTimesPopup.this.dialog = null;
      }
   }
}
