/*
 * Wires the object graph for the Canvass stream UI. The constructor turns the three module
 * arguments into a Provider for each dependency and chains them: the network pieces feed one
 * OkHttpClient, that client and the base URL feed the API, and the API feeds the stream
 * interactor, the presenters and the Canvass component. The getters and the two inject methods
 * only read these providers, and every provider they read is wrapped in DoubleCheck. As a result,
 * repeated getter or inject calls return the same instances for the life of one component. All
 * wiring finishes in the constructor, so the providers are ready before any getter runs.
 */
package com.yahoo.canvass.stream.ui;

import android.content.Context;

import com.yahoo.canvass.api.CanvassConfig;
import com.yahoo.canvass.api.CookieProvider;
import com.yahoo.canvass.interceptor.ConnectionCloseInterceptor;
import com.yahoo.canvass.interceptor.ModelFactory;
import com.yahoo.canvass.interceptor.FailureLoggingInterceptorFactory;
import com.yahoo.canvass.interceptor.UserAgentInterceptor;
import com.yahoo.canvass.stream.cache.CacheFactory;
import com.yahoo.canvass.stream.cache.MessagePositionCacheFactory;
import com.yahoo.canvass.stream.cache.CanvassKeyCacheFactory;
import com.yahoo.canvass.stream.cache.CanvassKeyCache;
import com.yahoo.canvass.stream.cache.CanvassParamsCache;
import com.yahoo.canvass.stream.cache.MessagePositionCache;
import com.yahoo.canvass.stream.cache.ReplyCache;
import com.yahoo.canvass.stream.cache.ReplyCacheFactory;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig_Factory;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser_Factory;
import com.yahoo.canvass.stream.data.service.ApiClientFactory;
import com.yahoo.canvass.stream.data.service.ApiProviderFactory;
import com.yahoo.canvass.stream.data.service.CanvassApi;
import com.yahoo.canvass.stream.data.service.CanvassApiFactory;
import com.yahoo.canvass.stream.data.service.CanvassConfigFactory;
import com.yahoo.canvass.stream.data.service.ConfigFactory;
import com.yahoo.canvass.stream.data.service.ContextFactory;
import com.yahoo.canvass.stream.data.service.CookieInterceptor;
import com.yahoo.canvass.stream.data.service.ExecutorFactory;
import com.yahoo.canvass.stream.data.service.HttpLoggingInterceptorFactory;
import com.yahoo.canvass.stream.data.service.HttpUrlFactory;
import com.yahoo.canvass.stream.data.service.InterceptorFactory;
import com.yahoo.canvass.stream.data.service.OkHttpClientFactory;
import com.yahoo.canvass.stream.data.service.ServiceFactory;
import com.yahoo.canvass.stream.data.service.SigningInterceptorFactory;
import com.yahoo.canvass.stream.data.service.TelemetryInterceptorFactory;
import com.yahoo.canvass.stream.data.service.TelemetryLogInterceptorFactory;
import com.yahoo.canvass.stream.api.CanvassRepositoryImpl;
import com.yahoo.canvass.stream.api.CanvassStreamApi;
import com.yahoo.canvass.stream.api.StreamInteractorFactory;
import com.yahoo.canvass.stream.state.CanvassState;
import com.yahoo.canvass.stream.state.MessageQueues;
import com.yahoo.canvass.stream.state.StreamFactory;
import com.yahoo.canvass.stream.state.MessageQueuesFactory;
import com.yahoo.canvass.stream.state.TooltipStore;
import com.yahoo.canvass.stream.ui.presenter.GifSearchPresenter;
import com.yahoo.canvass.stream.ui.presenter.GifSearchPresenterFactory;
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter;
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment;
import com.yahoo.canvass.stream.utils.LayoutUtils;
import com.yahoo.canvass.stream.utils.SingletonFactory;
import com.yahoo.canvass.config.CanvassDefaults;
import com.yahoo.canvass.config.UtilityModule;
import com.yahoo.canvass.injection.CanvassApiHolder;
import com.yahoo.canvass.injection.CanvassComponent;
import com.yahoo.canvass.injection.UtilityInteractorFactory;
import com.yahoo.canvass.widget.carousel.ui.presenter.CarouselPresenter;
import com.yahoo.canvass.widget.carousel.ui.presenter.CarouselPresenterFactory;
import com.yahoo.canvass.widget.trendingtags.builder.TagListBuilder;
import com.yahoo.canvass.widget.trendingtags.builder.TagListBuilderFactory;
import com.yahoo.mobile.client.share.http.RetryInterceptor;

import dagger.internal.DoubleCheck;
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Component for Canvass dependency injection
 */


public final class StreamUiComponent implements StreamComponent {
    /**
     * Most providers below are wrapped in DoubleCheck, so each one yields a single instance per
     * component, created on the first get() and then reused. cookieInterceptor,
     * canvassRepository and canvassApiHolder are left unwrapped and build anew on each
     * get(). Each of them is only handed to a factory that is itself wrapped.
     */
    private Provider<HttpUrl> baseUrl;
    /**
     * Supplied by TelemetryLogInterceptorFactory from the data module and consumed only as one of
     * the client's interceptor sources.
     */
    private Provider<RetryInterceptor> retryInterceptor;
    private Provider<HttpLoggingInterceptor> loggingInterceptor;
    private Provider<CookieProvider> cookieProvider;
    /**
     * Derived from cookieProvider rather than from the data module directly, so it uses whatever
     * CookieProvider that binding yields.
     */
    private Provider<CookieInterceptor> cookieInterceptor;
    private Provider<UserAgentInterceptor> userAgentInterceptor;
    /**
     * Its only consumer is signingInterceptor, which receives this provider rather than a built
     * consumer.
     */
    private Provider<OkHttpOAuthConsumer> oAuthConsumer;
    private Provider<SigningInterceptor> signingInterceptor;
    private Provider<ConnectionCloseInterceptor> connectionCloseInterceptor;
    /**
     * The one HTTP client of the component; getHttpClient and canvassApi both draw from this
     * cached instance.
     */
    private Provider<OkHttpClient> httpClient;
    private Provider<CanvassApi> canvassApi;
    private Provider<ClientAppConfig> clientAppConfig;
    private Provider<Executor> executor;
    private Provider<CanvassRepositoryImpl> canvassRepository;
    private Provider<CanvassStreamApi> streamApi;
    /**
     * Yields the StreamPresenter built by GifSearchPresenterFactory; read by getStreamPresenter
     * and inject(StreamFragment), which share one cached presenter.
     */
    private Provider<StreamPresenter> presenterProvider;
    private Provider<CanvassUser> canvassUser;
    private Provider<TagListBuilder> tagListBuilder;
    private Provider<CanvassState> canvassState;
    private Provider<LayoutUtils> layoutUtils;
    private Provider<Context> context;
    private Provider<CanvassParamsCache> paramsCache;
    private Provider<CanvassConfig> canvassConfig;
    /**
     * Read only by inject(StreamFragment).
     */
    private Provider<TooltipStore> tooltipStore;
    private Provider<MessageQueues> messageQueues;
    /**
     * Like replyCache and canvassKeyCache, this is read only by inject(StreamFragment) and has no
     * getter.
     */
    private Provider<MessagePositionCache> messagePositionCache;
    private Provider<ReplyCache> replyCache;
    private Provider<CanvassKeyCache> canvassKeyCache;
    private Provider<CanvassApiHolder> canvassApiHolder;
    private Provider<CanvassComponent> canvassComponent;
    private Provider<CarouselPresenter> carouselPresenterProvider;

    /**
     * Holds the three module instances as public fields and has no build step of its own.
     */
    public static final class Builder {
        public CanvassDefaults appModule;
        public StreamUiHelper networkModule;
        public ApiClientFactory dataModule;

        /**
         * The byte argument is ignored; it only selects this public overload, which delegates to
         * the private no-argument constructor.
         */
        public Builder(byte unused) {
            this();
        }

        private Builder() {
        }
    }

    /**
     * The byte is ignored; this overload forwards the three modules unchanged to the private
     * constructor that does the wiring.
     */
    public StreamUiComponent(ApiClientFactory dataModuleArg, StreamUiHelper networkModuleArg,
                             CanvassDefaults appModuleArg, byte unused) {
        this(dataModuleArg, networkModuleArg, appModuleArg);
    }

    /**
     * The order of assignments matters. Each factory captures the Provider references it is given,
     * so every provider must be assigned before a later factory receives it. For example,
     * cookieProvider is set before ServiceFactory takes it, and oAuthConsumer before
     * SigningInterceptorFactory takes it. Passing a field that has not been assigned yet would
     * hand the factory null.
     */
    private StreamUiComponent(ApiClientFactory dataModuleArg, StreamUiHelper networkModuleArg,
                              CanvassDefaults appModuleArg) {
        baseUrl = DoubleCheck.provider(new HttpUrlFactory(dataModuleArg));
        retryInterceptor = DoubleCheck.provider(new TelemetryLogInterceptorFactory(dataModuleArg));
        loggingInterceptor = DoubleCheck.provider(new HttpLoggingInterceptorFactory(dataModuleArg));
        cookieProvider = DoubleCheck.provider(new CanvassConfigFactory(dataModuleArg));
        // Reads cookieProvider, so it has to stay after the line above.
        cookieInterceptor = new ServiceFactory(cookieProvider);
        userAgentInterceptor = DoubleCheck.provider(new InterceptorFactory(dataModuleArg));
        oAuthConsumer = DoubleCheck.provider(new TelemetryInterceptorFactory(dataModuleArg));
        signingInterceptor = DoubleCheck.provider(new SigningInterceptorFactory(dataModuleArg,
                oAuthConsumer));
        connectionCloseInterceptor = DoubleCheck.provider(new ApiProviderFactory(dataModuleArg));
        // These two interceptor factories come from static create() calls, are not kept in fields,
        // and go straight into the client factory.
        FailureLoggingInterceptorFactory failureLoggingInterceptor = FailureLoggingInterceptorFactory.create();
        ModelFactory gzipRequestInterceptor = ModelFactory.create();
        // Takes the data module plus eight interceptor sources. Because httpClient is wrapped,
        // each source is asked for its interceptor only when the client is first built, including
        // the unwrapped cookieInterceptor.
        httpClient = DoubleCheck.provider(new OkHttpClientFactory(dataModuleArg,
                failureLoggingInterceptor,
                retryInterceptor,
                loggingInterceptor,
                cookieInterceptor,
                userAgentInterceptor,
                gzipRequestInterceptor,
                signingInterceptor,
                connectionCloseInterceptor));
        // The API is bound to the single client and base URL above. canvassApiHolder below is
        // also built on it.
        canvassApi = DoubleCheck.provider(new CanvassApiFactory(dataModuleArg,
                baseUrl,
                httpClient));
        // Built without module input. The repository, the presenter factory and StreamFragment all
        // receive this provider, so all of them see the same ClientAppConfig.
        clientAppConfig = DoubleCheck.provider(ClientAppConfig_Factory.create());
        // The same executor is shared by the repository, the stream presenter and the carousel
        // presenter.
        executor = DoubleCheck.provider(new ExecutorFactory(dataModuleArg));
        // Unscoped, so every get() makes a new repository impl. Only the wrapped streamApi
        // below requests it, so one impl exists per component.
        canvassRepository = new StreamInteractorFactory(canvassApi,
                clientAppConfig,
                executor);
        // ProvidesRepositoryFactory adapts the one repository impl into CanvassStreamApi.
        // GifSearchPresenter, the stream presenter and the carousel presenter all receive this
        // single instance.
        streamApi = DoubleCheck.provider(new ProvidesRepositoryFactory(networkModuleArg,
                canvassRepository));
        canvassUser = DoubleCheck.provider(CanvassUser_Factory.create());
        tagListBuilder = DoubleCheck.provider(TagListBuilderFactory.getInstance());
        canvassState = DoubleCheck.provider(StreamFactory.create());
        layoutUtils = DoubleCheck.provider(SingletonFactory.getInstance());
        context = DoubleCheck.provider(new ContextFactory(dataModuleArg));
        // Depends on eight providers, all assigned above. The factory resolves executor,
        // streamApi, canvassUser, clientAppConfig and context when it builds the presenter, and
        // wraps tagListBuilder, canvassState and layoutUtils for lazy reads.
        presenterProvider = DoubleCheck
                .provider(new GifSearchPresenterFactory(executor,
                        streamApi,
                        canvassUser,
                        clientAppConfig,
                        tagListBuilder,
                        canvassState,
                        layoutUtils,
                        context));
        paramsCache = DoubleCheck.provider(CacheFactory.create());
        canvassConfig = DoubleCheck.provider(new ConfigFactory(dataModuleArg));
        // ProvidesDataFactory builds the store from the helper's context, so the networkModuleArg
        // must be able to supply one.
        tooltipStore = DoubleCheck.provider(new ProvidesDataFactory(networkModuleArg));
        messageQueues = DoubleCheck.provider(MessageQueuesFactory.create());
        messagePositionCache = DoubleCheck.provider(MessagePositionCacheFactory.create());
        replyCache = DoubleCheck.provider(ReplyCacheFactory.create());
        canvassKeyCache = DoubleCheck.provider(CanvassKeyCacheFactory.create());
        // Unscoped; it is consumed only by the wrapped canvassComponent below.
        canvassApiHolder = new UtilityInteractorFactory(canvassApi);
        // Wraps the unscoped canvassApiHolder, so one holder, and through it the shared
        // canvassApi, backs the single CanvassComponent.
        canvassComponent = DoubleCheck
                .provider(new UtilityModule(appModuleArg,
                        canvassApiHolder));
        // Shares the executor and the stream API instance with the other presenters instead of
        // building its own.
        carouselPresenterProvider = DoubleCheck.provider(new CarouselPresenterFactory(executor, streamApi));
    }

    /**
     * Each getter below returns the cached instance of its wrapped provider and creates it on the
     * first call.
     */
    @Override
    public final OkHttpClient getHttpClient() {
        return httpClient.get();
    }

    @Override
    public final CanvassState getCanvassState() {
        return canvassState.get();
    }

    @Override
    public final StreamPresenter getStreamPresenter() {
        return presenterProvider.get();
    }

    @Override
    public final CanvassStreamApi getStreamInteractor() {
        return streamApi.get();
    }

    @Override
    public final CanvassUser getCurrentUser() {
        return canvassUser.get();
    }

    @Override
    public final LayoutUtils getUtils() {
        return layoutUtils.get();
    }

    @Override
    public final CanvassParamsCache getCache() {
        return paramsCache.get();
    }

    @Override
    public final CanvassConfig getCanvassConfig() {
        return canvassConfig.get();
    }

    @Override
    public final MessageQueues getMessageQueues() {
        return messageQueues.get();
    }

    @Override
    public final ClientAppConfig getAppConfig() {
        return clientAppConfig.get();
    }

    @Override
    public final CanvassComponent getCanvassComponent() {
        return canvassComponent.get();
    }

    /**
     * Sets the presenter's public repository field to the shared stream API; no other field of the
     * presenter is touched.
     */
    @Override
    public final void inject(GifSearchPresenter presenter) {
        presenter.repository = streamApi.get();
    }

    /**
     * Field injection that assigns twelve public fields. authorStore receives the CanvassState and
     * tagStore the TagListBuilder. Every value comes from a wrapped provider, so fragments
     * injected by the same component share these objects.
     */
    @Override
    public final void inject(StreamFragment fragment) {
        fragment.canvassUser = canvassUser.get();
        fragment.clientAppConfig = clientAppConfig.get();
        fragment.streamPresenter = presenterProvider.get();
        fragment.canvassCache = paramsCache.get();
        fragment.authorStore = canvassState.get();
        fragment.tagStore = tagListBuilder.get();
        fragment.canvassConfig = canvassConfig.get();
        fragment.tooltipStore = tooltipStore.get();
        fragment.messageQueues = messageQueues.get();
        fragment.messagePositionCache = messagePositionCache.get();
        fragment.replyCache = replyCache.get();
        fragment.canvassKeyCache = canvassKeyCache.get();
    }
}
