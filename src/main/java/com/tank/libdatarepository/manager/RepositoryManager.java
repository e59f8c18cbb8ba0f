/*
 * Holds one Retrofit client for the whole app and the two repositories built on it, all created
 * lazily on first use. Both getters call init first, so callers never need to call it themselves.
 * init is synchronized and returns early once retrofit exists, so concurrent first calls still
 * build only one client and one pair of repositories.
 */
package com.tank.libdatarepository.manager;


import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.tank.libdatarepository.api.ApiService;
import com.tank.libdatarepository.api.UserApi;
import com.tank.libdatarepository.repository.AppRepository;
import com.tank.libdatarepository.repository.UserRepository;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the repositories over the app's server.
 */
public class RepositoryManager {
    private static final RepositoryManager INSTANCE = new RepositoryManager();
    private Retrofit retrofit;
    private UserRepository userRepository;
    private AppRepository appRepository;

    public static RepositoryManager getInstance() {
        return INSTANCE;
    }

    /** The one setting for the server's address: the system property mofang.server. */
    public static String getServerUrl() {
        // The property is read at each call, so a value set before the first init takes effect;
        // after that, the client keeps the URL it was built with.
        return System.getProperty("mofang.server", "http://127.0.0.1:8080/");
    }

    public synchronized void init() {
        if (retrofit != null) {
            return;
        }
        // The interceptor reads the token on every request, so a login after init applies to later
        // calls without rebuilding the client.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", UserInfoUtils.getInstance().getToken())
                        .build()))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        userRepository = new UserRepository(retrofit.create(UserApi.class));
        appRepository = new AppRepository(retrofit.create(ApiService.class));
    }

    public AppRepository getAppRepository() {
        init();
        return appRepository;
    }

    public UserRepository getUserRepository() {
        init();
        return userRepository;
    }
}
