package com.frame.application;

import android.app.Application;
import android.content.Context;

import com.frame.httputils.OkHttpUtil;
import com.frame.httputils.OkHttpUtil2;
import com.frame.httputils.OkHttpUtil2_MembersInjector;
import com.frame.httputils.OkHttpUtil_MembersInjector;
import com.frame.httputils.RequestService;

import unnamed.HttpClient;
import unnamed.NetworkModule;
import unnamed.OkHttpClientFactory;
import unnamed.RequestServiceFactory;
import unnamed.RetrofitFactory;
import unnamed.SslSocketFactoryProvider;

/**
 * The application: builds the network objects at start and hands them to OkHttpUtil and
 * OkHttpUtil2.
 */
public class App extends Application {
    private static App instance;

    private HttpClient httpClient;
    private RequestService requestService;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initNetwork();
    }

    /**
     * Builds the chain SSL socket factory, HTTP client, Retrofit client, RequestService once, so
     * every request shares one client and one cookie store.
     */
    private void initNetwork() {
        NetworkModule module = new NetworkModule();
        SslSocketFactoryProvider sslSocketFactory = SslSocketFactoryProvider.create(module, () -> this);
        httpClient = OkHttpClientFactory.create(module, sslSocketFactory::provide).provide();
        requestService = RequestServiceFactory.create(module,
                RetrofitFactory.create(module, () -> httpClient)::provide).provide();
    }

    public void inject(OkHttpUtil util) {
        OkHttpUtil_MembersInjector.create(() -> requestService, () -> httpClient).injectMembers(util);
    }

    public void inject(OkHttpUtil2 util) {
        OkHttpUtil2_MembersInjector.create(() -> httpClient).injectMembers(util);
    }
}
