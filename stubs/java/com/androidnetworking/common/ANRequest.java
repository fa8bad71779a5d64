/*
 * Stand-in for the HTTP client library's request: real HTTP through HttpURLConnection on a worker
 * thread, with the answer handed to the listener on the main thread.
 */
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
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
        send(body -> {
            String text = new String(body, StandardCharsets.UTF_8);
            MAIN.post(() -> listener.onResponse(text));
        }, listener::onError);
    }

    /**
     * The answer's bytes decoded with BitmapFactory; bytes that are no image are an error.
     */
    public void getAsBitmap(BitmapRequestListener listener) {
        send(body -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            if (bitmap != null) {
                MAIN.post(() -> listener.onResponse(bitmap));
            } else {
                ANError error = new ANError(200, "The answer is no image", null);
                MAIN.post(() -> listener.onError(error));
            }
        }, listener::onError);
    }

    private interface Answer {
        void accept(byte[] body);
    }

    private interface Failure {
        void accept(ANError error);
    }

    /**
     * Sends the request on a worker thread; a 2xx answer's body goes to answer there, and an error
     * goes to failure on the main thread.
     */
    private void send(Answer answer, Failure failure) {
        // A new thread is started for every request, whereas the real library queues requests on
        // its own executor threads.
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
                byte[] body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
                if (ok) {
                    answer.accept(body);
                } else {
                    ANError error = new ANError(status, new String(body, StandardCharsets.UTF_8), null);
                    MAIN.post(() -> failure.accept(error));
                }
            } catch (IOException e) {
                ANError error = new ANError(status, null, e);
                MAIN.post(() -> failure.accept(error));
            }
        });
        worker.setPriority(builder.priority.threadPriority);
        worker.start();
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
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
