/*
 * Wires the lightbox screen's object graph. A Builder collects a LightboxModule, a
 * LightboxToolbarModule and a parent YVideoSdkComponent, and the constructor turns them into a
 * chain of providers, each later factory receiving the earlier providers it depends on. Most
 * providers are wrapped in DoubleCheck, so each of those values is produced on first request and
 * then reused for the life of this component. Objects owned by the parent come through three small
 * adapter providers that call the parent on every request. Calling inject on a LightboxActivity
 * pulls the presenter, auto-play manager and other values from this graph and sets them on the
 * activity.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.DoubleCheck;

import androidx.fragment.app.FragmentActivity;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideAutoPlayManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideContextualManagersFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideExperienceNameFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideFragmentActivityFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideIsYCrashManagerAvailableFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxVideosModeFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxViewFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideVideoUUIDListFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedPresentationFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoToolboxFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule_ProvideToolbarControllersFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

import javax.inject.Provider;

/**
 * Its only entry point is inject, and instances come only from builder().build(), since the
 * constructor is private.
 */
public final class DaggerLightboxComponent implements LightboxComponent {

    private Provider<SapiMediaItem> seedVideoProvider;

    private Provider<YVideoToolbox> seedVideoToolboxProvider;

    private Provider<String> provideExperienceNameProvider;

    private Provider<String> provideLightboxVideosModeProvider;

    private Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

    private Provider<MediaItemDelegate> getMediaItemDelegateProvider;

    private Provider<List<String>> provideVideoUUIDListProvider;

    private Provider<LightboxModel> lightboxModelProvider;

    private Provider<FragmentActivity> provideFragmentActivityProvider;

    private Provider<Boolean> provideIsYCrashManagerAvailableProvider;

    private Provider<VideoPresentation> seedPresentationProvider;

    /**
     * Read only for the PopOutManager and CastPopoutManager lookups in injectLightboxActivity; the
     * other parent-owned values go through the adapter providers below.
     */
    private YVideoSdkComponent yVideoSdkComponent;

    private YVideoSdkGetFeatureManager getFeatureManagerProvider;

    private Provider<List<LightboxToolbar.IconController>> provideToolbarControllersProvider;

    private Provider<AutoPlayManager> provideAutoPlayManagerProvider;

    private YVideoSdkGetVideoSdk getVideoSdkProvider;

    private Provider<List<ContextualManager>> provideContextualManagersProvider;

    private Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;

    /**
     * These two are held as the concrete factory types rather than DoubleCheck wrappers, so no
     * instance is cached at this level.
     */
    private LightboxToolbar_Factory lightboxToolbarProvider;

    private ContextualLightboxView_Factory contextualLightboxViewProvider;

    private Provider<LightboxView> provideLightboxViewProvider;

    private Provider<LightboxPresenter> lightboxPresenterProvider;

    private DaggerLightboxComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assignment order matters: each create call receives provider fields by value, so a provider
     * must be assigned before any line that passes it on. Moving the seedVideoToolboxProvider
     * assignment below seedVideoProvider, for example, would hand that factory a null provider.
     * The declaration order of the fields above has no effect.
     */
    private void initialize(final Builder builder) {
        this.seedVideoToolboxProvider =
                DoubleCheck.provider(
                        LightboxModule_SeedVideoToolboxFactory.create(builder.lightboxModule));

        // The seed video depends on the seed toolbox provider, so both see the same cached toolbox
        // that injectLightboxActivity later sets on the activity.
        this.seedVideoProvider =
                DoubleCheck.provider(
                        LightboxModule_SeedVideoFactory.create(
                                builder.lightboxModule, seedVideoToolboxProvider));

        this.provideExperienceNameProvider =
                DoubleCheck.provider(
                        LightboxModule_ProvideExperienceNameFactory.create(
                                builder.lightboxModule));

        this.provideLightboxVideosModeProvider =
                DoubleCheck.provider(
                        LightboxModule_ProvideLightboxVideosModeFactory.create(
                                builder.lightboxModule));

        // This provider is shared by the model, the recycler adapter, the contextual view and the
        // activity itself; because it is double-checked, all of them receive one
        // LightboxVideoFactory instance.
        this.lightboxVideoFactoryProvider =
                DoubleCheck.provider(
                        LightboxVideoFactory_Factory.create(
                                provideExperienceNameProvider, provideLightboxVideosModeProvider));

        // Not cached: every get asks the parent again, though the model below, being cached, needs
        // the delegate only once.
        this.getMediaItemDelegateProvider =
                new YVideoSdkGetMediaItemDelegate(builder.yVideoSdkComponent);

        this.provideVideoUUIDListProvider =
                DoubleCheck.provider(
                        LightboxModule_ProvideVideoUUIDListFactory.create(builder.lightboxModule));

        // Combines the seed video and toolbox, the video factory, the videos mode, the parent's
        // media item delegate and the UUID list; the auto-play manager and the presenter both read
        // this single cached model.
        this.lightboxModelProvider =
                DoubleCheck.provider(
                        LightboxModel_Factory.create(
                                seedVideoProvider,
                                seedVideoToolboxProvider,
                                lightboxVideoFactoryProvider,
                                provideLightboxVideosModeProvider,
                                getMediaItemDelegateProvider,
                                provideVideoUUIDListProvider));

        this.provideFragmentActivityProvider =
                DoubleCheck.provider(
                        LightboxModule_ProvideFragmentActivityFactory.create(builder.lightboxModule));

        this.getFeatureManagerProvider = new YVideoSdkGetFeatureManager(builder.yVideoSdkComponent);

        this.provideToolbarControllersProvider =
                DoubleCheck.provider(
                        LightboxToolbarModule_ProvideToolbarControllersFactory.create(
                                builder.lightboxToolbarModule));

        // Depends on the model and the toolbar icon controllers, so the first get on the auto-play
        // manager also requires the model.
        this.provideAutoPlayManagerProvider =
                DoubleCheck.provider(
                        LightboxModule_ProvideAutoPlayManagerFactory.create(
                                builder.lightboxModule,
                                lightboxModelProvider,
                                provideToolbarControllersProvider));

        this.getVideoSdkProvider = new YVideoSdkGetVideoSdk(builder.yVideoSdkComponent);

        // The contextual managers receive the parent's YVideoSdk through the uncached adapter.
        this.provideContextualManagersProvider =
                DoubleCheck.provider(
                        LightboxModule_ProvideContextualManagersFactory.create(
                                builder.lightboxModule, getVideoSdkProvider));

        this.lightboxVideoRecyclerViewAdapterProvider =
                DoubleCheck.provider(
                        LightboxVideoRecyclerViewAdapter_Factory.create(
                                provideAutoPlayManagerProvider,
                                provideContextualManagersProvider,
                                lightboxVideoFactoryProvider));

        // Shares the cached icon-controller list with the auto-play manager.
        this.lightboxToolbarProvider = LightboxToolbar_Factory.create(provideToolbarControllersProvider);

        this.seedPresentationProvider =
                DoubleCheck.provider(
                        LightboxModule_SeedPresentationFactory.create(builder.lightboxModule));

        // The contextual view itself is not cached, but provideLightboxViewProvider caches the
        // result of the module method that receives it, so the presenter and any later lookup see
        // one LightboxView.
        this.contextualLightboxViewProvider =
                ContextualLightboxView_Factory.create(
                        provideFragmentActivityProvider,
                        getFeatureManagerProvider,
                        provideAutoPlayManagerProvider,
                        lightboxVideoRecyclerViewAdapterProvider,
                        lightboxVideoFactoryProvider,
                        lightboxToolbarProvider,
                        seedPresentationProvider,
                        provideExperienceNameProvider);

        this.provideLightboxViewProvider =
                DoubleCheck.provider(
                        LightboxModule_ProvideLightboxViewFactory.create(
                                builder.lightboxModule, contextualLightboxViewProvider));

        // Sits at the top of the chain: the model and view it depends on reach nearly every other
        // provider in this method.
        this.lightboxPresenterProvider =
                DoubleCheck.provider(
                        LightboxPresenter_Factory.create(lightboxModelProvider, provideLightboxViewProvider));

        // Stored only after the providers exist; it is read only by injectLightboxActivity, which
        // cannot run before construction finishes.
        this.yVideoSdkComponent = builder.yVideoSdkComponent;

        // This flag comes from LightboxModule, not from the parent's getIsYCrashManagerAvailable.
        this.provideIsYCrashManagerAvailableProvider =
                DoubleCheck.provider(
                        LightboxModule_ProvideIsYCrashManagerAvailableFactory.create(
                                builder.lightboxModule));
    }

    /**
     * May be called more than once; a second activity receives the same cached presenter, model,
     * auto-play manager and toolbox, while the pop-out managers are requested from the parent
     * again.
     */
    @Override
    public final void inject(LightboxActivity lightboxActivity) {
        injectLightboxActivity(lightboxActivity);
    }

    /**
     * The first get on each cached provider is when its value is produced, so a failure inside a
     * module method or factory surfaces on inject rather than at build time.
     */
    private LightboxActivity injectLightboxActivity(LightboxActivity instance) {
        LightboxActivity_MembersInjector.injectMLightboxPresenter(
                instance, lightboxPresenterProvider.get());

        LightboxActivity_MembersInjector.injectMAutoPlayManager(
                instance, provideAutoPlayManagerProvider.get());

        // Both pop-out managers skip caching and come straight from the parent; a null return
        // fails with the given message instead of leaving the field null.
        LightboxActivity_MembersInjector.injectMPopOutManager(
                instance,
                checkNotNull(
                        yVideoSdkComponent.getPopOutManager(),
                        "Cannot return null from a non-@Nullable component method"));

        LightboxActivity_MembersInjector.injectMCastPopoutManager(
                instance,
                checkNotNull(
                        yVideoSdkComponent.getCastPopoutManager(),
                        "Cannot return null from a non-@Nullable component method"));

        LightboxActivity_MembersInjector.injectMLightboxVideoFactory(
                instance, lightboxVideoFactoryProvider.get());

        // This is the same cached VideoPresentation instance the contextual view was given.
        LightboxActivity_MembersInjector.injectSeedPresentation(instance, seedPresentationProvider.get());

        LightboxActivity_MembersInjector.injectMSeedToolbox(instance, seedVideoToolboxProvider.get());

        LightboxActivity_MembersInjector.injectMCrashManagerAvailable(
                instance, provideIsYCrashManagerAvailableProvider.get());

        return instance;
    }

    /**
     * Collects the three required inputs; each setter rejects null at once, and a repeated call
     * replaces the earlier value.
     */
    public static final class Builder {
        private LightboxModule lightboxModule;

        private LightboxToolbarModule lightboxToolbarModule;

        private YVideoSdkComponent yVideoSdkComponent;

        private Builder() {}

        /**
         * Checks in a fixed order and reports only the first missing input; with only
         * lightboxModule set, for example, the exception names LightboxToolbarModule, not
         * YVideoSdkComponent.
         */
        public final LightboxComponent build() {
            if (lightboxModule == null) {
                throw new IllegalStateException(LightboxModule.class.getCanonicalName() + " must be set");
            }
            if (lightboxToolbarModule == null) {
                throw new IllegalStateException(
                        LightboxToolbarModule.class.getCanonicalName() + " must be set");
            }
            if (yVideoSdkComponent == null) {
                throw new IllegalStateException(
                        YVideoSdkComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerLightboxComponent(this);
        }

        public final Builder lightboxModule(LightboxModule lightboxModule) {
            this.lightboxModule = checkNotNull(lightboxModule);
            return this;
        }

        public final Builder lightboxToolbarModule(LightboxToolbarModule lightboxToolbarModule) {
            this.lightboxToolbarModule = checkNotNull(lightboxToolbarModule);
            return this;
        }

        public final Builder yVideoSdkComponent(YVideoSdkComponent yVideoSdkComponent) {
            this.yVideoSdkComponent = checkNotNull(yVideoSdkComponent);
            return this;
        }
    }

    /**
     * Adapts the parent's getFeatureManager to a Provider for the contextual view; nothing is
     * cached, each get calls the parent, and a null result fails with the message below rather
     * than being passed on.
     */
    static class YVideoSdkGetFeatureManager implements Provider<FeatureManager> {
        private final YVideoSdkComponent yVideoSdkComponent;

        YVideoSdkGetFeatureManager(YVideoSdkComponent yVideoSdkComponent) {
            this.yVideoSdkComponent = yVideoSdkComponent;
        }

        @Override
        public FeatureManager get() {
            return checkNotNull(
                    yVideoSdkComponent.getFeatureManager(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same adapter pattern for the parent's MediaItemDelegate, used by the lightbox model.
     */
    static class YVideoSdkGetMediaItemDelegate implements Provider<MediaItemDelegate> {
        private final YVideoSdkComponent yVideoSdkComponent;

        YVideoSdkGetMediaItemDelegate(YVideoSdkComponent yVideoSdkComponent) {
            this.yVideoSdkComponent = yVideoSdkComponent;
        }

        @Override
        public MediaItemDelegate get() {
            return checkNotNull(
                    yVideoSdkComponent.getMediaItemDelegate(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Same adapter pattern for the parent's YVideoSdk, used by the contextual managers provider.
     */
    static class YVideoSdkGetVideoSdk implements Provider<YVideoSdk> {
        private final YVideoSdkComponent yVideoSdkComponent;

        YVideoSdkGetVideoSdk(YVideoSdkComponent yVideoSdkComponent) {
            this.yVideoSdkComponent = yVideoSdkComponent;
        }

        @Override
        public YVideoSdk get() {
            return checkNotNull(
                    yVideoSdkComponent.getVideoSdk(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
