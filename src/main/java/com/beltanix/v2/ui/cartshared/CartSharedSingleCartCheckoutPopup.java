/*
 * Shows an alert about checking out a single cart from the shared cart, naming either the
 * wholesale or the express cart in its message. show builds an ExplanationDialog, colors its
 * buttons once it is displayed, and refuses a second call while a dialog is still attached. The
 * dialog clears that reference when it leaves the window. The positive button calls the supplied
 * Callback, while the neutral button only dismisses.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.beltanix.R;
import com.beltanix.cartshared.CartShared;
import com.beltanix.util.PriceTemplate;

public final class CartSharedSingleCartCheckoutPopup {

  final Context context;
  final PriceTemplate priceTemplate;
  private ExplanationDialog dialog;

  /**
   * Shared by every popup for the neutral button; the alert dismisses itself on a button click, so
   * nothing more is needed.
   */
  private static final DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
    @Override public void onClick(DialogInterface dialog, int which) {
      // no-op
    }
  };

  public interface Callback {
    void onCheckoutSelected();
  }

  public CartSharedSingleCartCheckoutPopup(Context context, PriceTemplate priceTemplate) {
    this.context = context;
    this.priceTemplate = priceTemplate;
  }

  public void show(CartShared cartShared, Callback callback) {
    // A non-null dialog means one is still attached, and a second show fails with
    // IllegalStateException.
    if (dialog != null) {
      throw new IllegalStateException();
    }

    dialog = new ExplanationDialog(context, cartShared, callback);

    // Buttons exist only once the dialog is shown, so their colors are set in the show listener.
    dialog.setOnShowListener(dialogInterface -> {
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.ada_text_primary_color));
      dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.ada_text_primary_color));
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.ada_text_primary_color));
    });

    dialog.show();
  }

  final class ExplanationDialog extends AlertDialog {

    private final CartShared cartShared;
    private final Callback callback;

    ExplanationDialog(Context context, CartShared cartShared, Callback callback) {
      super(context);
      this.cartShared = cartShared;
      this.callback = callback;

      setTitle(R.string.cart_single_checkout_title);
      // Placeholder message; the text naming the cart is set in onCreate.
      setMessage("");
      setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.cart_single_checkout_anyway), new OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          // Invokes the callback that was passed to show for this dialog.
          ExplanationDialog.this.callback.onCheckoutSelected();
        }
      });
      setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.cart_single_checkout_shop), noOpListener);
      setView(LayoutInflater.from(context).inflate(R.layout.cartshared_single_checkout_dialog, null));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      final Context context = getContext();
      // Names the wholesale cart when cartShared can check out wholesale, otherwise the express
      // cart.
      setMessage(context.getString(
          R.string.cart_single_checkout_message, context.getString(cartShared.canCheckoutWholesale() ? R.string.cart_wholesale : R.string.cart_express)));
    }

    @Override public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Writes the outer popup's field, allowing show again once this dialog has left the window.
      dialog = null;
    }
  }
}
