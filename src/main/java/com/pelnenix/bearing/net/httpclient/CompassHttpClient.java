/*
 * Runs hub HTTP calls off the main thread and reports each one to a callback on it. get sends at
 * once, while post and delete return a Request that the caller sends with dispatch, passing either
 * a callback or its class. dispatch hands the callback the request's body and context and posts
 * didStartRequest. On a pooled thread it then opens the connection, writes any JSON body and reads
 * the whole answer as UTF-8 text. Last, it posts didFinishRequest for 2xx or didFinishWithError
 * for anything else.
 */
package com.pelnenix.bearing.net.httpclient;

import android.os.Handler;
import android.os.Looper;

import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.util.CCLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends requests to the hub on a background thread and hands each answer, as a String, to its
 * callback on the main thread.
 */
public class CompassHttpClient {

    private static final String TAG = CompassHttpClient.class.getSimpleName();
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Created lazily by getInstance, so every caller shares one executor.
     */
    private static CompassHttpClient instance;

    /**
     * Daemon threads, so a pending call does not keep the process alive; the cached pool reuses
     * idle threads and grows as calls overlap.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "CompassHttpClient");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized CompassHttpClient getInstance() {
        if (instance == null) {
            instance = new CompassHttpClient();
        }
        return instance;
    }

    public void get(String url, HttpClientResultCallback<String> callback) {
        new Request("GET", url, null, null).dispatch(callback);
    }

    public Request post(String url, JSONObject body, JSONObject context) {
        return new Request("POST", url, body, context);
    }

    /** A DELETE that carries a JSON body when body is not null. */
    public Request delete(String url, JSONObject body, JSONObject context) {
        return new Request("DELETE", url, body, context);
    }

    /**
     * A request not yet sent. The callback gets its body and context through getRequestDetails.
     */
    public class Request {
        private final String method;
        private final String url;
        private final HttpRequestDetails details;

        Request(String method, String url, JSONObject body, JSONObject context) {
            this.method = method;
            this.url = url;
            this.details = new HttpRequestDetails(body, context);
        }

        /** Sends the request; a new instance of callbackClass (no-arg constructor) gets the answer. */
        public void dispatch(Class<? extends HttpClientResultCallback> callbackClass) {
            // Reflection failures become an IllegalArgumentException, so a callback class without
            // a usable no-arg constructor fails at the call site.
            try {
                dispatch(callbackClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + callbackClass.getName(), e);
            }
        }

        @SuppressWarnings("unchecked")
        public void dispatch(final HttpClientResultCallback callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // Set before anything is posted, so getRequestDetails already returns this request's
            // body and context inside didStartRequest.
            callback.setRequestDetails(details);
            // The main looper runs posts in order, and the result is posted only after the network
            // call, so didStartRequest always comes first.
            mainHandler.post(callback::didStartRequest);
            executor.execute(() -> {
                try {
                    HttpURLConnection connection = send();
                    int status = connection.getResponseCode();
                    HttpHeaders headers = new HttpHeaders();
                    // Statuses of 400 and up carry their body on the error stream, which can be
                    // null; read then gives an empty string.
                    String result = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                    // E.g. 204 goes to didFinishRequest with the text read, often empty; 404, or
                    // any status outside 200-299, becomes a HubError holding that status and body.
                    if (status >= 200 && status < 300) {
                        mainHandler.post(() -> callback.didFinishRequest(status, headers, result));
                    } else {
                        mainHandler.post(() -> callback.didFinishWithError(new HubError(status, result)));
                    }
                } catch (IOException e) {
                    CCLogger.warn(TAG, "dispatch", method + " " + url + " failed: " + e);
                    // Status 0 marks a call that got no answer at all, such as a timeout or a
                    // failed connection.
                    mainHandler.post(() -> callback.didFinishWithError(new HubError(0, e.toString())));
                }
            });
        }

        private HttpURLConnection send() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            JSONObject body = details.body();
            // Only a non-null body switches the connection to output; get always sends none.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream finishes the body before getResponseCode asks for the answer.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            return connection;
        }

        private String read(InputStream in) throws IOException {
            if (in == null) {
                return "";
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = stream.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString(StandardCharsets.UTF_8.name());
            }
        }
    }
}
