// Replacement for the RxHttp request (not served by any registry): parameters, then the body as an observable run on Schedulers.io().
package h.f.i;

import com.google.gson.Gson;
import com.rendarix.animal.photo.entity.ApiConfig;
import com.rxjava.rxlife.f_2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class t {
    private final String url;
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();

    t(String url, boolean post) {
        this.url = url.startsWith("http") ? url : ApiConfig.baseUrl + url;
        this.post = post;
    }

    /** Adds a parameter: a form field of a POST, a query parameter of a GET. */
    public t t(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /** The body parsed with Gson. */
    public <T> f_2<T> b(Class<T> type) {
        return new f_2<>(body().map(json -> new Gson().fromJson(json, type)));
    }

    /** The body as a String. */
    public f_2<String> e() {
        return new f_2<>(body());
    }

    /** A status other than 2xx is an error. */
    private Observable<String> body() {
        return Observable.fromCallable(() -> {
            try (Response response = r.client().newCall(request()).execute()) {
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
