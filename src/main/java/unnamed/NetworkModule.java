package unnamed;

import android.content.Context;

import com.frame.httputils.HeaderInterceptor;
import com.frame.httputils.MemoryCookieStore;
import com.frame.httputils.MyHostnameVerifier;
import com.frame.httputils.MyTrustManager;
import com.frame.httputils.RequestService;
import com.frame.httputils.UrlParamsInterceptor;

import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the network objects: the SSL socket factory, the HTTP client, the Retrofit client and
 * the RequestService. One cookie store is shared by every client it builds.
 * <p>
 * The server is one setting: the system property {@value #SERVER_PROPERTY} (for example
 * "http://localhost:8080/"). Without it the base URL is {@value #DEFAULT_BASE_URL}; with it the
 * base URL is that value and every request the app's clients send, fixed hosts included, goes
 * to that server.
 */
public class NetworkModule {
    public static final String SERVER_PROPERTY = "app.server";
    public static final String DEFAULT_BASE_URL = "http://www.learnapp.example/";

    private final MemoryCookieStore cookieStore = new MemoryCookieStore();

    public static String baseUrl() {
        HttpUrl server = serverOverride();
        return server != null ? server.toString() : DEFAULT_BASE_URL;
    }

    /**
     * The configured server, or null when the setting is not given.
     */
    public static HttpUrl serverOverride() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return null;
        }
        return HttpUrl.get(server.endsWith("/") ? server : server + "/");
    }

    public MemoryCookieStore cookieStore() {
        return cookieStore;
    }

    public SSLSocketFactory provideSslSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new MyTrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public HttpClient provideHttpClient(SSLSocketFactory sslSocketFactory) {
        return new HttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(cookieStore)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new UrlParamsInterceptor())
                .sslSocketFactory(sslSocketFactory, new MyTrustManager())
                .hostnameVerifier(new MyHostnameVerifier())
                .build();
    }

    public Retrofit provideApiClient(HttpClient httpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(httpClient.client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public RequestService provideRequestService(Retrofit apiClient) {
        return apiClient.create(RequestService.class);
    }
}
