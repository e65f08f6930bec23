// Stand-in for the Iterable Android SDK's IterablePushActionReceiver (com.iterable:iterableapi): a tapped Iterable notification runs its default action.
package com.iterable.iterableapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification's data (key "itbl": {"defaultAction": {"type", "data"}}) becomes the current
 * payload. An "openUrl" action goes to the URL handler, any other type to the custom action
 * handler. What no handler takes opens the URL in a browser, or else the app.
 */
public class IterablePushActionReceiver extends BroadcastReceiver {

    private static final String OPEN_URL = "openUrl";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle payload = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        IterableApi.getInstance().setPayloadData(payload);
        IterableConfig config = IterableApi.getInstance().getConfig();
        String type = null;
        String data = null;
        try {
            JSONObject action = new JSONObject(payload.getString("itbl", "{}")).optJSONObject("defaultAction");
            if (action != null) {
                type = action.getString("type");
                data = action.optString("data", null);
            }
        } catch (JSONException e) {
            type = null;
        }
        IterableActionContext actionContext = new IterableActionContext();
        boolean handled = false;
        if (OPEN_URL.equals(type) && data != null) {
            handled = config != null && config.urlHandler != null
                    && config.urlHandler.handleIterableURL(Uri.parse(data), actionContext);
            if (!handled) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                handled = true;
            }
        } else if (type != null && config != null && config.customActionHandler != null) {
            handled = config.customActionHandler.handleIterableCustomAction(new IterableAction(), actionContext);
        }
        if (!handled) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
