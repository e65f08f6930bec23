// Stand-in for the Button Merchant attribution SDK's ButtonMerchant (in the app's com.rallelio.merchant package): attribution tokens from incoming links, and the one-time post-install link check against the attribution service's pending link.
package com.rallelio.merchant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * The attribution token is the "btn_ref" query parameter of an incoming link, kept in shared
 * preferences. The attribution service is in this process: it holds the link a user followed
 * before installing (set with {@link #setPendingLink}); the post-install check runs once per
 * install and hands that link back, once, as a view intent for this app (none if there is none).
 */
public final class ButtonMerchant {

    private static final String PREFS = "button_merchant";
    private static final String KEY_ATTRIBUTION_TOKEN = "attribution_token";
    private static final String KEY_POST_INSTALL_CHECKED = "post_install_checked";

    private static volatile Uri pendingLink;

    public interface PostInstallIntentListener {
        void onResult(Intent intent, Throwable error);
    }

    private ButtonMerchant() {
    }

    public static void trackIncomingIntent(Context context, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String token = data == null || data.isOpaque() ? null : data.getQueryParameter("btn_ref");
        if (token != null && !token.isEmpty()) {
            prefs(context).edit().putString(KEY_ATTRIBUTION_TOKEN, token).apply();
        }
    }

    public static String getAttributionToken(Context context) {
        return prefs(context).getString(KEY_ATTRIBUTION_TOKEN, null);
    }

    /**
     * The listener runs on the main thread, and only on the first call after install.
     */
    public static void handlePostInstallIntent(Context context, final PostInstallIntentListener listener) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_POST_INSTALL_CHECKED, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_POST_INSTALL_CHECKED, true).apply();
        Uri link = pendingLink;
        pendingLink = null;
        final Intent intent = link == null ? null
                : new Intent(Intent.ACTION_VIEW, link).setPackage(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(intent, null));
    }

    /** The attribution service's record: the link followed before install, or null. */
    public static void setPendingLink(Uri link) {
        pendingLink = link;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
