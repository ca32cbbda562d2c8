package h.a.d;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor of Picasso's client: a request that sets no cache policy of its own accepts a stored
 * thumbnail of any age, so thumbnails kept in the client's disk cache are served from it.
 */
public class ThumbnailCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Cache-Control") == null) {
            request = request.newBuilder()
                    .cacheControl(new CacheControl.Builder().maxStale(365, TimeUnit.DAYS).build())
                    .build();
        }
        return chain.proceed(request);
    }
}
