/*
 * Supplies an HttpClient by taking a fresh value from the SSLSocketFactory provider and passing it
 * to NetworkModule.provideHttpClient. Nothing is cached, so each get repeats both calls, and a
 * null from the module throws a NullPointerException carrying the fixed message. RetrofitFactory
 * uses a provider of this type as its HttpClient source.
 */
package unnamed;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OkHttpClientFactory implements Factory<HttpClient> {
    private final NetworkModule module;
    private final Provider<SSLSocketFactory> sslSocketFactoryProvider;

    public OkHttpClientFactory(NetworkModule module, Provider<SSLSocketFactory> sslSocketFactoryProvider) {
        this.module = module;
        this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    }

    @Override
    public HttpClient get() {
        return provide();
    }

    public HttpClient provide() {
        return Preconditions.checkNotNull(module.provideHttpClient(sslSocketFactoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static OkHttpClientFactory create(NetworkModule module, Provider<SSLSocketFactory> sslSocketFactoryProvider) {
        return new OkHttpClientFactory(module, sslSocketFactoryProvider);
    }
}
