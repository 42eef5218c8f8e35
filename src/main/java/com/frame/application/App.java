package com.frame.application;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

import com.frame.httputils.OkHttpUtil;
import com.frame.httputils.OkHttpUtil2;
import com.frame.httputils.OkHttpUtil2_MembersInjector;
import com.frame.httputils.OkHttpUtil_MembersInjector;
import com.frame.httputils.RequestService;

import java.util.Locale;

import org.greenrobot.greendao.database.StandardDatabase;

import unnamed.DaoSession;
import unnamed.HttpClient;
import unnamed.LocaleUtil;
import unnamed.NetworkModule;
import unnamed.OkHttpClientFactory;
import unnamed.PrefsUtil;
import unnamed.PushUtil;
import unnamed.RequestServiceFactory;
import unnamed.RetrofitFactory;
import unnamed.SslSocketFactoryProvider;

/**
 * The application. At start it makes the utilities' context (preferences) available, applies the
 * language chosen at an earlier start and builds the network objects, which it hands to OkHttpUtil
 * and OkHttpUtil2; the study database opens on first use. The push service starts only once the
 * user has agreed to the privacy terms.
 */
public class App extends Application {
    private static App instance;

    private HttpClient httpClient;
    private RequestService requestService;
    private DaoSession daoSession;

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
        Utils.init(this);
        String language = PrefsUtil.getString("key_language_type", "");
        if (!language.isEmpty()) {
            LocaleUtil.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
        }
        initNetwork();
        if (PrefsUtil.getBoolean("key_is_agree_privacy", false)) {
            initAfterPrivacyAgreed();
        }
    }

    /**
     * Starts the push service for the user who logged in last (the alias LoginActivity stores).
     */
    public void initAfterPrivacyAgreed() {
        PushUtil.init(this, PrefsUtil.getString("user_name_for_jpush", ""));
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoSession(new StandardDatabase(openOrCreateDatabase("study.db", MODE_PRIVATE, null)));
        }
        return daoSession;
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
