// Replacement for the RxHttp client (not served by any registry): form POST and GET requests on OkHttp, their
// body as an observable run on Schedulers.io().
package rxhttp.wrapper.param;

import com.google.gson.Gson;
import com.rendarix.animal.photo.entity.ApiConfig;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RxHttp {
    private static OkHttpClient client;

    private final String url;
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();

    private RxHttp(String url, boolean post) {
        this.url = url.startsWith("http") ? url : ApiConfig.baseUrl + url;
        this.post = post;
    }

    /** The client every request uses; a default one if this is never called. */
    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    private static OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** A form POST; a relative url joins ApiConfig.baseUrl. */
    public static RxHttp postForm(String url) {
        return new RxHttp(url, true);
    }

    /** A GET; a relative url joins ApiConfig.baseUrl. */
    public static RxHttp get(String url) {
        return new RxHttp(url, false);
    }

    /** Adds a parameter: a form field of a POST, a query parameter of a GET. */
    public RxHttp add(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /** The body parsed with Gson. */
    public <T> Observable<T> asClass(Class<T> type) {
        return body().map(json -> new Gson().fromJson(json, type));
    }

    /** The body as a String. */
    public Observable<String> asString() {
        return body();
    }

    /** A status other than 2xx is an error. */
    private Observable<String> body() {
        return Observable.fromCallable(() -> {
            try (Response response = client().newCall(request()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io());
    }

    private Request request() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (!post) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                httpUrl.addQueryParameter(param.getKey(), param.getValue());
            }
            return new Request.Builder().url(httpUrl.build()).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(httpUrl.build()).post(form.build()).build();
    }
}
