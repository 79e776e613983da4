/*
 * Sends GET and JSON POST requests through one shared static AsyncHttpClient, turning relative
 * paths into absolute URLs with a fixed base. Before each request it replaces the client-wide
 * Authorization header with the value from the caller's header map.
 */
package de.ms4.deinteam.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

import java.util.Map;

public class ServerClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static final String BASE_URL = "https://10.32.55.12:8080/TeamApp/api/";

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, Map<String, String> headers) {
        setAuthorizationHeader(headers);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(Context context, String url, HttpEntity entity, Map<String, String> headers, AsyncHttpResponseHandler responseHandler) {
        setAuthorizationHeader(headers);
        client.post(context, getAbsoluteUrl(url), entity, "application/json", responseHandler);
    }

    /**
     * The header is state on the shared client; removing it before adding keeps exactly one
     * Authorization value per request instead of collecting one per call.
     */
    private static void setAuthorizationHeader(Map<String, String> headers) {
        client.removeHeader("Authorization");
        client.addHeader("Authorization", headers.get("Authorization"));
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
}
