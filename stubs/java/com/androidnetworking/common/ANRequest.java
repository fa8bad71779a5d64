/*
 * Stand-in for the HTTP client library's request: real HTTP through HttpURLConnection on a worker
 * thread, with the answer handed to the listener on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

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

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Builder builder;

    private ANRequest(Builder builder) {
        this.builder = builder;
    }

    public void getAsString(StringRequestListener listener) {
        Thread worker = new Thread(() -> {
            int status = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
                connection.setRequestMethod(builder.method);
                connection.setUseCaches(false);
                for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (builder.body != null) {
                    connection.setDoOutput(true);
                    if (builder.contentType != null) {
                        connection.setRequestProperty("Content-Type", builder.contentType);
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(builder.body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = connection.getResponseCode();
                boolean ok = status >= 200 && status < 300;
                String text = read(ok ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
                if (ok) {
                    MAIN.post(() -> listener.onResponse(text));
                } else {
                    ANError error = new ANError(status, text, null);
                    MAIN.post(() -> listener.onError(error));
                }
            } catch (IOException e) {
                ANError error = new ANError(status, null, e);
                MAIN.post(() -> listener.onError(error));
            }
        });
        worker.setPriority(builder.priority.threadPriority);
        worker.start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Priority priority = Priority.MEDIUM;
        private String body;
        private String contentType;

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addHeaders(Map<String, String> headerMap) {
            headers.putAll(headerMap);
            return this;
        }

        public Builder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder addStringBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Answers are never cached here, so this keeps the request as it is.
         */
        public Builder doNotCacheResponse() {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
