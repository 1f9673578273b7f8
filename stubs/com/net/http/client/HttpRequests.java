// Stand-in for the HTTP helper library (a post-string builder over okhttp): a plain placeholder, not the
// real library. The request is really made with okhttp; the answer reaches the callback on the main thread:
// a 2xx body -> onResponse; another status -> onError(call, response, e); an I/O failure -> onError(call, null, e);
// a request that can't be built (bad URL, bad header) -> onError(null, null, e).
package com.net.http.client;

import android.os.Handler;
import android.os.Looper;

import com.net.http.client.callback.StringResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpRequests {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpRequests() {
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static final class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType;
        private final List<String[]> headers = new ArrayList<>();

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder addHeader(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static final class RequestCall {
        private final PostStringBuilder request;
        private final int id = 0;
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;

        RequestCall(PostStringBuilder request) {
            this.request = request;
        }

        public RequestCall connectTimeout(long millis) {
            this.connectTimeout = millis;
            return this;
        }

        public RequestCall readTimeout(long millis) {
            this.readTimeout = millis;
            return this;
        }

        public RequestCall writeTimeout(long millis) {
            this.writeTimeout = millis;
            return this;
        }

        public void execute(StringResponseCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            Request httpRequest;
            try {
                HttpUrl httpUrl = request.url == null ? null : HttpUrl.parse(request.url);
                if (httpUrl == null) {
                    throw new IllegalArgumentException("bad url: " + request.url);
                }
                Request.Builder builder = new Request.Builder().url(httpUrl);
                for (String[] header : request.headers) {
                    builder.addHeader(header[0], header[1]);
                }
                String content = request.content == null ? "" : request.content;
                httpRequest = builder.post(RequestBody.create(content, request.mediaType)).build();
            } catch (IllegalArgumentException e) {
                main.post(() -> callback.onError(null, null, e, id));
                return;
            }

            OkHttpClient.Builder clientBuilder = CLIENT.newBuilder();
            if (connectTimeout > 0) {
                clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }
            if (readTimeout > 0) {
                clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            }
            if (writeTimeout > 0) {
                clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            }
            clientBuilder.build().newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(call, null, e, id));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (response.isSuccessful()) {
                            String text = body == null ? "" : body.string();
                            main.post(() -> callback.onResponse(text, id));
                        } else {
                            IOException e = new IOException("HTTP " + response.code() + " " + response.message());
                            main.post(() -> callback.onError(call, response, e, id));
                        }
                    } catch (IOException e) {
                        main.post(() -> callback.onError(call, response, e, id));
                    }
                }
            });
        }
    }
}
