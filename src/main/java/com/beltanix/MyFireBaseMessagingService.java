/*
 * Receives Firebase push events and hands them to the Iterable SDK, and also acts as Iterable's
 * URL and custom-action handler, turning either one into a launch of DeepLinkDispatch. Push tokens
 * come from onNewToken or from getDeviceToken, and both register them with Iterable through
 * sendRefreshedTokenToServer. Two instances are in play: the one the system creates takes itself
 * as context on its first message, and the static sharedInstance takes the application context
 * from getSharedInstance. The handlers return false until their instance has a context. Static
 * helpers turn query strings and JSON into plain maps and lists.
 */
package com.beltanix;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableAction;
import com.iterable.iterableapi.IterableActionContext;
import com.iterable.iterableapi.IterableApi;
import com.iterable.iterableapi.IterableCustomActionHandler;
import com.iterable.iterableapi.IterableFirebaseInstanceIDService;
import com.iterable.iterableapi.IterableFirebaseMessagingService;
import com.iterable.iterableapi.IterableUrlHandler;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFireBaseMessagingService extends FirebaseMessagingService implements IterableUrlHandler, IterableCustomActionHandler {
    private static final String TAG = MyFireBaseMessagingService.class.getSimpleName();
    /**
     * Built with plain `new`, not by the system: the handler given to Iterable. It gets the
     * application's context from getSharedInstance(Context).
     */
    private static final MyFireBaseMessagingService sharedInstance;
    private Context mContext;

    private static final String ACTION_TYPE = "type";
    private static final String ACTION_DATA = "data";
    private static final String URI = "uri";
    private static final String NOTIFICATION = "alert";
    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String ACTION = "action";
    private static final String DEFAULT_ACTION = "defaultAction";
    private static final String ITBL = "itbl";
    private static final int id = 2;
    private static final String ISPAYLOAD = "isPayload";

    private static final int WILL_CONCAT = 24;

    static {
        // Created when the class loads, so its mContext stays null until getSharedInstance is
        // first called.
        sharedInstance = new MyFireBaseMessagingService();
    }

    public MyFireBaseMessagingService() {

    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Iterable is told about the refresh first, then the new token s itself is registered.
        IterableFirebaseInstanceIDService.handleTokenRefresh();
        sendRefreshedTokenToServer(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // This instance, made by the system, gets its own context from the first message.
        if (mContext == null) {
            mContext = this;
        }

        // Iterable processes the message before the superclass's own handling runs.
        IterableFirebaseMessagingService.handleMessageReceived(this, message);

        super.onMessageReceived(message);
    }

    public static HashMap<String, String> URIToHashMap(String uri) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            String dString = URLDecoder.decode(uri, "UTF-8");
            URI url = new URI(uri);
            List<NameValuePair> param = URLEncodedUtils.parse(new URI(url.toString()), "UTF-8");
            for (NameValuePair p : param) {
                params.put(p.getName(), p.getValue());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Recursively converts a JSONObject together with toList: nested objects become maps and
     * nested arrays become lists, while other values stay as JSONObject.get returns them. For
     * example, {"a":[1,{"b":2}]} becomes {a=[1, {b=2}]}.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        // Elements keep their array index order.
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    private void sendRefreshedTokenToServer(String token) {
        // Registers the token before enabling push registration.
        IterableApi.getInstance().registerDeviceToken(token);
        IterableApi.getInstance().registerForPush();
    }

    public static MyFireBaseMessagingService getSharedInstance(Context context) {
        // Only the first caller's context is kept. It is stored as the application context rather
        // than the caller's own.
        if (sharedInstance.mContext == null) {
            sharedInstance.mContext = context.getApplicationContext();
        }
        return sharedInstance;
    }

    /**
     * Asynchronously fetches the current Firebase token. On success it registers it as onNewToken
     * does; on failure it only logs.
     */
    public void getDeviceToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        sendRefreshedTokenToServer(task.getResult().getToken());
                    } else {
                        Log.d(TAG, "Unable to fetch token");
                    }
                });
    }

    @Override
    public boolean handleIterableURL(Uri uri, IterableActionContext actionContext) {
        // With no context there is nothing to start an activity from, so the URL is reported as
        // unhandled.
        if (mContext != null) {
            try {
                String incomingUri = uri.toString();

                Intent resultIntent = new Intent(mContext, DeepLinkDispatch.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // When the URI string is empty, DeepLinkDispatch starts with no extras. Otherwise
                // ISPAYLOAD=false marks the data as a plain URL.
                if (incomingUri != null && !incomingUri.isEmpty()) {
                    resultIntent.putExtra(ACTION_DATA, incomingUri);
                    resultIntent.putExtra(ISPAYLOAD, false);
                }

                // With request code 0, FLAG_CANCEL_CURRENT replaces any earlier pending intent for
                // the same target, so this call's extras are the ones delivered.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Starts the activity right away. Any exception here, such as a cancelled intent,
                // makes the method return false.
                pendingIntent.send();

                return true;
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        }

        return false;
    }

    @Override
    public boolean handleIterableCustomAction(IterableAction action, IterableActionContext actionContext) {
        if (mContext != null) {
            // The data comes from Iterable's current payload under "action", not from the action
            // argument.
            Bundle payloadData = IterableApi.getInstance().getPayloadData();
            if (payloadData.containsKey(ACTION)) {
                String data = payloadData.getString(ACTION);
                if (data != null) {
                    try {
                        Intent resultIntent = new Intent(mContext, DeepLinkDispatch.class);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        resultIntent.putExtra(ACTION_DATA, (Serializable) data);
                        // True tells DeepLinkDispatch that the data came from the payload rather
                        // than from a URL.
                        resultIntent.putExtra(ISPAYLOAD, true);

                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                                0,
                                resultIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        pendingIntent.send();

                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();

                        return false;
                    }
                }
            }
        }

        // Reached when there is no context, the payload has no "action" key, or its value is null.
        return false;
    }
}
