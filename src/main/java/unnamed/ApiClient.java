package unnamed;

import retrofit2.Retrofit;

/**
 * The project's Retrofit: hands on to a Retrofit instance.
 */
public class ApiClient {
    private final Retrofit retrofit;

    public ApiClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
