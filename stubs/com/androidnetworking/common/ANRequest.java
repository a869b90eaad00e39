/*
 * Stand-in for Fast Android Networking's request and its builder. getAsJSONObject sends the request
 * over HttpURLConnection on a background thread and calls the listener on the main thread: a 2xx
 * JSON body goes to onResponse, any other status to onError with that status and body, and a
 * request that reaches no server to onError with code 0.
 */
package com.androidnetworking.common;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {
    private final String method;
    private final Uri.Builder url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private JSONObject body;

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = Uri.parse(url).buildUpon();
    }

    /**
     * The tag is dropped in this stub, while Fast Android Networking keeps it so that requests can
     * later be cancelled by tag.
     */
    public ANRequest setTag(Object tag) {
        return this;
    }

    /**
     * The priority is ignored here and each request starts its own thread at once, whereas the
     * library's executor orders queued requests by priority.
     */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest addHeaders(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public ANRequest addJSONObjectBody(JSONObject body) {
        this.body = body;
        return this;
    }

    public ANRequest addQueryParameter(String name, String value) {
        url.appendQueryParameter(name, value);
        return this;
    }

    /**
     * Returns this same object because the stub folds builder and request into one class; the
     * library's builders create a separate ANRequest on build.
     */
    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code;
            String text;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                connection.setRequestProperty("Accept", "application/json");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
            } catch (IOException e) {
                mainHandler.post(() -> listener.onError(new ANError(0, null, "connectionError: " + e)));
                return;
            }
            if (code / 100 == 2) {
                try {
                    JSONObject response = new JSONObject(text);
                    mainHandler.post(() -> listener.onResponse(response));
                } catch (JSONException e) {
                    mainHandler.post(() -> listener.onError(new ANError(code, text, "parseError")));
                }
            } else {
                mainHandler.post(() -> listener.onError(new ANError(code, text, "responseFromServerError")));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
