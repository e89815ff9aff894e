package com.rendarix.animal.photo.data;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.wrapper.param.RxHttp;

/**
 * Sets up the app's HTTP client. When the JVM system property app.server is set (for example
 * http://127.0.0.1:8089), every request goes to that scheme, host and port, keeping its path and
 * query; the property is read on each request. Unset, requests go where the code names them.
 */
public final class SdkInitializer {
    public static final String SERVER_PROPERTY = "app.server";

    private SdkInitializer() {
    }

    public static void init(Context context) {
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(SdkInitializer::toServer).build());
    }

    private static Response toServer(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            HttpUrl target = HttpUrl.get(server);
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
