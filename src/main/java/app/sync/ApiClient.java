package app.sync;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests a URL with OkHttp off the main thread and hands the response, its body already read,
 * or the failed connection's IOException to the callback on the main thread. The system property
 * lyrics.server, when set (e.g. http://127.0.0.1:8000), replaces the scheme, host and port of
 * every URL; unset, the URLs stay as written.
 */
public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();

    public interface ApiCallback {
        void onSuccess(Response response) throws IOException;

        void onError(IOException e);
    }

    public final ApiCallback callback;

    public ApiClient(ApiCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends body with POST, or a GET when body is null. timeoutMillis bounds the whole call, 0 for
     * no bound.
     */
    public void execute(String url, RequestBody body, int timeoutMillis) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("lyrics.server");
        if (server != null) {
            HttpUrl base = HttpUrl.get(server);
            httpUrl = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        Request request = new Request.Builder().url(httpUrl).method(body == null ? "GET" : "POST", body).build();
        Handler mainThread = new Handler(Looper.getMainLooper());
        client.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainThread.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody networkBody = response.body()) {
                    Response loaded = response.newBuilder().body(ResponseBody.create(networkBody.bytes(), networkBody.contentType())).build();
                    mainThread.post(() -> {
                        try {
                            callback.onSuccess(loaded);
                        } catch (IOException e) {
                            callback.onError(e);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
