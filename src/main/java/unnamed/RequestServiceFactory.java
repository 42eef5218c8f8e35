package unnamed;

import com.frame.httputils.RequestService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

/**
 * Last step of the chain, where the module turns the Retrofit provider's value into a
 * RequestService.
 */
public final class RequestServiceFactory implements Factory<RequestService> {
    private final NetworkModule module;
    private final Provider<Retrofit> retrofitProvider;

    public RequestServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public RequestService get() {
        return provide();
    }

    public RequestService provide() {
        // Nothing is cached here, so each call asks the Retrofit provider again, and a null from
        // the module throws.
        return Preconditions.checkNotNull(module.provideRequestService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RequestServiceFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        return new RequestServiceFactory(module, retrofitProvider);
    }
}
