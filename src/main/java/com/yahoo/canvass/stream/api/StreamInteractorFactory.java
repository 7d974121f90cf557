/*
 * Dagger factory that builds a CanvassRepositoryImpl and injects its API client, client app config
 * and executor by assigning fields. Each get asks every provider once, so the result depends on
 * each provider's own scoping.
 */
package com.yahoo.canvass.stream.api;

import dagger.internal.Factory;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.service.CanvassApi;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class StreamInteractorFactory implements Factory<CanvassRepositoryImpl> {
    private final Provider<CanvassApi> api;
    private final Provider<ClientAppConfig> appConfig;
    private final Provider<Executor> executor;

    public StreamInteractorFactory(Provider<CanvassApi> api, Provider<ClientAppConfig> appConfig, Provider<Executor> executor) {
        this.api = api;
        this.appConfig = appConfig;
        this.executor = executor;
    }

    @Override
    public final CanvassRepositoryImpl get() {
        // The fields are assigned after construction, so the repository's constructor runs before
        // any of them is set and cannot use them.
        CanvassRepositoryImpl dispatcher = new CanvassRepositoryImpl();
        dispatcher.canvassApi = this.api.get();
        dispatcher._clientAppConfig = this.appConfig.get();
        dispatcher.providedThreadPool = this.executor.get();
        return dispatcher;
    }
}
