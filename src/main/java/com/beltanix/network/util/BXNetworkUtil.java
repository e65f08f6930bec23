package com.beltanix.network.util;

import com.beltanix.model.BXError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.springframework.web.client.HttpStatusCodeException;

import retrofit2.HttpException;

/**
 * Helpers shared by the Retrofit and the legacy Robospice requests.
 */
public final class BXNetworkUtil {

    private static final Gson GSON = new Gson();

    private BXNetworkUtil() {
    }

    /**
     * Reads the back end's error envelope ({metadata: {status, errorCode, message}}) from the
     * HTTP error found in the throwable or its causes: a Retrofit HttpException or, for the
     * legacy requests, a Spring HttpStatusCodeException. Without a readable body the result has
     * no metadata and gives the generic message.
     */
    public static BXError parseErrorMessage(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            String body = null;
            if (t instanceof HttpException) {
                body = errorBody((HttpException) t);
            } else if (t instanceof HttpStatusCodeException) {
                body = ((HttpStatusCodeException) t).getResponseBodyAsString();
            }
            if (body != null && body.length() > 0) {
                try {
                    BXError parsed = GSON.fromJson(body, BXError.class);
                    if (parsed != null) {
                        return parsed;
                    }
                } catch (JsonParseException e) {
                    // Not the error envelope: fall back to the generic error below.
                }
                break;
            }
        }
        return new BXError();
    }

    private static String errorBody(HttpException exception) {
        if (exception.response() == null) {
            return null;
        }
        ResponseBody body = exception.response().errorBody();
        if (body == null) {
            return null;
        }
        try {
            return body.source().peek().readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Joins the parameters into a query string, "key=value&key2=value2". Values go in as given:
     * the requests put values that need it (the access token) in already URL-encoded. Entries with
     * a null value are left out.
     */
    public static String generateUrlFromParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
