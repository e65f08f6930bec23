package com.beltanix.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.beltanix.R;
import com.beltanix.model.user.BXUserInviteCode;

import timber.log.Timber;

/**
 * Share, e-mail and open-URL intents.
 */
public final class BXIntentUtils {

    private BXIntentUtils() {
    }

    /**
     * Opens the URL in whatever app handles it (a browser for web pages). A missing URL, or one
     * no installed app can open, does nothing.
     */
    public static void openUrl(Context context, String url) {
        if (BXStringUtils.isNullOrEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        start(context, intent);
    }

    /**
     * Opens an e-mail composer addressed to {@code to} (may be empty) with the subject and body
     * filled in; a null subject or body is left blank.
     */
    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to != null ? Uri.encode(to, "@") : "")));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        start(context, intent);
    }

    /**
     * An e-mail to customer support; with an order number the subject names that order.
     */
    public static void contactSupport(Context context, String orderGid) {
        String subject = BXStringUtils.isNullOrEmpty(orderGid)
                ? context.getString(R.string.contact_subject_other_concerns)
                : context.getString(R.string.contact_us_order_subject, orderGid);
        sendEmail(context, context.getString(R.string.contact_main_email), subject, null);
    }

    /**
     * Shares the invite message built from the user's invite code: flat discount, code and
     * invite credit fill the placeholders of the share text.
     */
    public static void shareInviteCode(Context context, BXUserInviteCode inviteCode) {
        String code = inviteCode.invitePromoCode != null ? inviteCode.invitePromoCode.code : "";
        double flatDiscount = inviteCode.invitePromoCode != null ? inviteCode.invitePromoCode.flatDiscount : 0;
        String text = String.format(context.getString(R.string.i_invite_friends_share),
                BXStringUtils.formatDoubleForDisplay(flatDiscount), code,
                BXStringUtils.formatDoubleForDisplay(inviteCode.inviteCreditAmount));
        shareInviteCodeWithText(context, text);
    }

    /**
     * Shares the given invite text through the system chooser. The app chosen is reported to
     * {@link BXShareInvitePublisher}, which tracks it.
     */
    public static void shareInviteCodeWithText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);

        Intent chooser;
        String title = context.getString(R.string.send_invite_code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent callback = new Intent(context, BXShareInvitePublisher.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, callback, flags);
            chooser = Intent.createChooser(send, title, pendingIntent.getIntentSender());
        } else {
            chooser = Intent.createChooser(send, title);
        }
        start(context, chooser);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No activity for %s", intent);
        }
    }
}
