// Replacement for the RxHttp client (not served by any registry): starts form POST and GET requests on OkHttp.
package h.f.i;

import okhttp3.OkHttpClient;

public final class r {
    private static OkHttpClient client;

    private r() {
    }

    /** The client every request uses; a default one if this is never called. */
    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    static OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** A form POST; a relative url joins ApiConfig.baseUrl. */
    public static t q(String url) {
        return new t(url, true);
    }

    /** A GET; a relative url joins ApiConfig.baseUrl. */
    public static t l(String url) {
        return new t(url, false);
    }
}
