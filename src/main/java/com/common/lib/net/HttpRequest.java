/*
 * Sends form-encoded requests on a new thread for each call and hands the result back through a
 * Handler on the main looper. post and postDirect encode the map as the body and use POST, while
 * get passes a null body and so keeps the connection's default method. request logs every url with
 * its status and text, then calls exactly one of the two callback methods.
 */
package com.common.lib.net;

import android.os.Handler;
import android.os.Looper;

import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Requests to the SDK's server on a background thread. post and get go to AppState's base url,
 * postDirect to its request url. The callback runs on the main thread: onResponseData with the
 * body of a 200 answer, onFailureData with the HTTP status, or -1 when the server can't be reached.
 */
public class HttpRequest {
    /**
     * Bound to the main looper once, when the class loads, so callbacks reach the UI thread
     * whichever thread called post.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(String path, Map<String, String> params, HttpCallback callback) {
        request(AppState.getInstance().getBaseUrl() + path, encode(params), callback);
    }

    public static void postDirect(String path, Map<String, String> params, HttpCallback callback) {
        request(AppState.getInstance().getRequsturl() + path, encode(params), callback);
    }

    public static void get(String path, HttpCallback callback) {
        request(AppState.getInstance().getBaseUrl() + path, null, callback);
    }

    /**
     * Package-level so UrlSigner can reuse it. Pairs are joined with & in the map's own iteration
     * order, and a null value is sent empty: a TreeMap of {a="x y", b=null} gives a=x+y&b=.
     */
    static String encode(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    private static void request(final String url, final String body, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when opening, writing or reading the status throws, and the callback
                // receives it as the failure code.
                int code = -1;
                String result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds each for connecting and for reading; a timeout throws and is
                    // reported as -1 with the exception's message.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // Answers other than 200 carry their body in the error stream, and
                    // getErrorStream can return null, in which case the status line's message is
                    // used.
                    InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
                    result = in == null ? connection.getResponseMessage() : read(in);
                    connection.disconnect();
                } catch (Exception e) {
                    // valueOf turns a null message into the text "null", so the callback never
                    // gets a null string from here.
                    result = String.valueOf(e.getMessage());
                }
                Logger.log(url + " -> " + code + " " + result);
                final int status = code;
                final String text = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 counts as success; a 201 or 204 still goes to onFailureData.
                        if (status == 200) {
                            callback.onResponseData(text);
                        } else {
                            callback.onFailureData(status, text);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The bytes are collected whole and decoded once, so a multi-byte character split across
        // two reads stays intact.
        return out.toString("UTF-8");
    }
}
