/*
 * Each get pulls a new HttpClient from its provider and passes it to
 * NetworkModule.provideApiClient, caching nothing, so repeated calls rebuild the whole chain
 * beneath it. A null Retrofit from the module is never returned; it throws a NullPointerException
 * with the fixed message.
 */
package unnamed;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

/**
 * Middle step of the chain, where the module turns the HttpClient provider's value into a
 * Retrofit.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<HttpClient> okHttpClientProvider;

    public RetrofitFactory(NetworkModule module, Provider<HttpClient> okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public Retrofit get() {
        return provide();
    }

    public Retrofit provide() {
        return Preconditions.checkNotNull(module.provideApiClient(okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RetrofitFactory create(NetworkModule module, Provider<HttpClient> okHttpClientProvider) {
        return new RetrofitFactory(module, okHttpClientProvider);
    }
}
