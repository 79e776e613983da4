/*
 * Sends one JSON request over HttpURLConnection and parses the reply as a JSONObject. The Builder
 * assembles the URL from backend resources plus an encoded path and query parameters. It also
 * collects headers, including the Authorization token, and converts a bundle body to JSON before
 * build fixes everything into final fields. get and post each open a new connection through
 * prepareConnection, then pass it to executeRequest for reading and parsing, and disconnect in
 * finally. The last connection is kept in a field so isSuccess can read its status.
 */
package de.ms4.deinteam.job;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.state.ApiRegistrationState;
import de.ms4.deinteam.util.StringStreamHandler;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();

    private final URL url;
    private final PersistableBundleCompat headers;
    private final JSONObject contentBody;
    private final boolean allowsEmptyResponse;
    private final boolean postProgress;
    /**
     * Each get or post sets this to that request's connection; calling isSuccess before any
     * request throws NullPointerException because it is still null.
     */
    private HttpURLConnection connection;

    public HttpClient(URL url, PersistableBundleCompat headers, JSONObject contentBody, boolean allowsEmptyResponse, boolean postProgress) {
        this.url = url;
        this.headers = headers;
        this.contentBody = contentBody;
        this.allowsEmptyResponse = allowsEmptyResponse;
        this.postProgress = postProgress;
    }

    /**
     * No request method is set, so the default GET is used. Accept-Language carries the default
     * locale's country code, e.g. DE for de_DE.
     */
    public JSONObject get() throws IOException, JSONException {
        connection = prepareConnection();
        connection.setRequestProperty("Accept-Language", Locale.getDefault().getCountry());
        try {
            return executeRequest(connection);
        } finally {
            // Disconnecting in finally releases the connection even when reading or parsing
            // throws.
            connection.disconnect();
        }
    }

    private int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public boolean isSuccess() throws IOException {
        return getResponseCode() == HttpURLConnection.HTTP_OK;
    }


    public JSONObject post() throws IOException, JSONException {
        connection = prepareConnection();
        try {
            if (contentBody != null) {
                // setDoOutput(true) makes HttpURLConnection send the request as a POST carrying
                // the serialized body.
                connection.setDoOutput(true);
                byte[] contentBuffer = contentBody.toString().getBytes("UTF-8");
                // A chunk length of 0 picks the default chunk size, so the body streams without a
                // Content-Length header.
                connection.setChunkedStreamingMode(0);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept-Language", Locale.getDefault().getCountry());
                OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                outputStream.write(contentBuffer);
                outputStream.close();
            } else {
                // Without a body the method is set explicitly, and neither Content-Type nor
                // Accept-Language is added.
                connection.setRequestMethod("POST");
            }

            return executeRequest(connection);
        } finally {
            connection.disconnect();
        }
    }


    /**
     * Reads the whole reply as text and parses it. An empty reply returns null only when
     * allowsEmptyResponse is set; otherwise parsing the empty string throws JSONException, which
     * is logged with the raw text and rethrown.
     */
    private JSONObject executeRequest(HttpURLConnection connection) throws IOException, JSONException {
        logRequest(connection);
        try {
            StringStreamHandler stringStreamHandler = new StringStreamHandler();
            String response = stringStreamHandler.readString(connection, postProgress);
            logResponse(connection, response);
            if (response.length() == 0 && allowsEmptyResponse) {
                return null;
            }
            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                Log.i(TAG, "Parsing response failed:\n" + response, e);
                throw e;
            }
        } catch (IOException e) {
            // On a read failure, any error body is logged. A 403 becomes AccessDeniedException
            // with that body as its message; every other case rethrows the original IOException.
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                StringStreamHandler stringStreamHandler = new StringStreamHandler();
                String errorString = stringStreamHandler.readString(errorStream);
                Log.i(TAG, errorString, e);
                if (connection.getResponseCode() == 403) {
                    throw new AccessDeniedException(errorString, e);
                }
            }
            throw e;
        }
    }

    private void logResponse(HttpURLConnection connection, String response) {

    }

    private void logRequest(HttpURLConnection connection) {
    }

    /**
     * Opens a new connection and copies each header as text via String.valueOf, so a null value,
     * such as token(null), is sent as the string null.
     */
    protected HttpURLConnection prepareConnection() throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setInstanceFollowRedirects(true);
        for (String headerKey : headers.keySet()) {
            urlConnection.setRequestProperty(headerKey, String.valueOf(headers.get(headerKey)));
        }
        return urlConnection;
    }

    /**
     * Collects request settings through chainable setters; nothing is checked until build compiles
     * the URL. The PARAMS_* keys name the nested bundles that params reads.
     */
    public static class Builder {

        public static final String PARAMS_BODY = "body";
        public static final String PARAMS_HEADERS = "headers";
        public static final String PARAMS_QUERY = "query";
        private final Context context;
        private String baseUrl;
        /**
         * token writes Authorization into this bundle, but headers replaces the bundle. Calling
         * headers after token drops the token, while token after headers writes into the caller's
         * bundle.
         */
        private PersistableBundleCompat headers = new PersistableBundleCompat();
        private String urlPath = null;
        private PersistableBundleCompat queryParameters = null;
        private boolean postProgress = false;
        private boolean allowsEmptyResponse = false;
        private JSONObject body = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder token(ApiRegistrationState apiRegistrationState) {
            return token(apiRegistrationState.getToken());
        }

        public Builder token(String apiToken) {
            headers.putString("Authorization", apiToken);
            return this;
        }

        /**
         * Applies only the nested body, query and headers bundles that are present, leaving other
         * settings unchanged; a headers bundle here also replaces any earlier token.
         */
        public Builder params(PersistableBundleCompat params) throws JSONException {
            PersistableBundleCompat body = params.getPersistableBundleCompat(PARAMS_BODY);
            if (body != null) {
                body(body);
            }
            PersistableBundleCompat query = params.getPersistableBundleCompat(PARAMS_QUERY);
            if (query != null) {
                queryParameters(query);
            }
            PersistableBundleCompat headers = params.getPersistableBundleCompat(PARAMS_HEADERS);
            if (headers != null) {
                headers(headers);
            }
            return this;
        }

        public Builder headers(PersistableBundleCompat headers) {
            this.headers = headers;
            return this;
        }

        public Builder queryParameters(PersistableBundleCompat queryParameters) {
            this.queryParameters = queryParameters;
            return this;
        }

        public Builder allowsEmptyResponse() {
            allowsEmptyResponse = true;
            return this;
        }

        public Builder body(PersistableBundleCompat body) throws JSONException {
            // A null bundle clears the body, which makes post send a POST without a body; the cast
            // selects the JSONObject overload.
            return body != null ? body(getJsonObject(body)) : body((JSONObject) null);
        }

        @NonNull
        private JSONObject getJsonObject(PersistableBundleCompat body) throws JSONException {
            JSONObject jsonBody = new JSONObject();
            for (String contentKey : body.keySet()) {
                Object value = body.get(contentKey);
                readBody(jsonBody, contentKey, value);
            }
            return jsonBody;
        }

        @NonNull
        private JSONObject getJsonObject(Map<String, Object> body) throws JSONException {
            JSONObject jsonBody = new JSONObject();
            for (String contentKey : body.keySet()) {
                Object value = body.get(contentKey);
                readBody(jsonBody, contentKey, value);
            }
            return jsonBody;
        }

        /**
         * Arrays become JSONArray and Map values become nested objects by recursion; everything
         * else is stored unchanged. JSONObject.put with a null value removes the key, so null
         * entries are left out of the body.
         */
        private void readBody(JSONObject jsonBody, String contentKey, Object value) throws JSONException {
            if (value != null && value.getClass().isArray()) {
                // JSONArray(Object) is only available from API 19 on
                if (Build.VERSION.SDK_INT >= 19) {
                    jsonBody.put(contentKey, new JSONArray(value));
                } else {
                    JSONArray array = new JSONArray();
                    int length = Array.getLength(value);
                    for (int i = 0; i < length; i++) {
                        array.put(Array.get(value, i));
                    }
                    jsonBody.put(contentKey, array);
                }
            } else if (value != null && value instanceof Map) {
                jsonBody.put(contentKey, getJsonObject((Map<String, Object>) value));
            } else {
                jsonBody.put(contentKey, value);
            }
        }

        public Builder body(JSONObject body) {
            this.body = body;
            return this;
        }

        public Builder url(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder path(String urlPath) {
            this.urlPath = urlPath;
            return this;
        }

        public Builder postProgress(boolean postProgress) {
            this.postProgress = postProgress;
            return this;
        }

        /**
         * A malformed URL is rethrown unchecked, so callers that catch only IOException or
         * JSONException do not see it.
         */
        public HttpClient build() {
            URL url;
            try {
                url = compileUrl();
            } catch (MalformedURLException e) {
                Log.e("HttpClient.Builder", "Building http client failed.", e);
                throw new RuntimeException("Building http client failed.", e);
            }
            return new HttpClient(url, headers, body, allowsEmptyResponse, postProgress);
        }

        private URL compileUrl() throws MalformedURLException {
            if (baseUrl  == null) {
                baseUrl = String.format("%s://%s%s",
                        context.getString(R.string.backend_scheme),
                        context.getString(R.string.backend_host),
                        context.getString(R.string.backend_suffix)
                );
            }

            URL url;

            // With neither a path nor a query, the base URL is used exactly as given.
            if (queryParameters == null && urlPath == null) {
                url = new URL(baseUrl);
            } else {
                Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();

                if (urlPath != null) {
                    // The path is appended without further encoding, so api/appUser/deleteAppUser
                    // keeps its slashes as segment separators.
                    uriBuilder.appendEncodedPath(urlPath);
                }

                if (queryParameters != null) {
                    for (String queryParameterName : queryParameters.keySet()) {
                        // Each value is turned into text and encoded, e.g. key teamId with value 5
                        // adds ?teamId=5; further keys are joined with &.
                        uriBuilder.appendQueryParameter(queryParameterName, String.valueOf(queryParameters.get(queryParameterName)));
                    }
                }

                url = new URL(uriBuilder.build().toString());
            }
            return url;
        }
    }
}
