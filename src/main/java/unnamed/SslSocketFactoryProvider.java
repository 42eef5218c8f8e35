/*
 * Supplies an SSLSocketFactory by passing the Context provider's current value to
 * NetworkModule.provideSslSocketFactory; OkHttpClientFactory consumes this as its SSLSocketFactory
 * provider. No result is cached, so each get calls the module again, and a null result throws a
 * NullPointerException with the fixed message.
 */
package unnamed;

import android.content.Context;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SslSocketFactoryProvider implements Factory<SSLSocketFactory> {
    private final NetworkModule module;
    private final Provider<Context> contextProvider;

    public SslSocketFactoryProvider(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SSLSocketFactory get() {
        return provide();
    }

    public SSLSocketFactory provide() {
        return Preconditions.checkNotNull(module.provideSslSocketFactory(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SslSocketFactoryProvider create(NetworkModule module, Provider<Context> contextProvider) {
        return new SslSocketFactoryProvider(module, contextProvider);
    }
}
