/*
 * Builds a StreamPresenter for injection from eight providers. Each get() creates a new presenter
 * with the executor and then assigns its fields. The API, user, app config and context are
 * resolved at once. The tag list builder, state and layout utilities are wrapped with
 * DoubleCheck.lazy, so each is fetched on first use and then kept per presenter. StreamUiComponent
 * wraps this factory in DoubleCheck, so there get() runs at most once per component.
 */
package com.yahoo.canvass.stream.ui.presenter;

import android.content.Context;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.api.CanvassStreamApi;
import com.yahoo.canvass.stream.state.CanvassState;
import com.yahoo.canvass.stream.utils.LayoutUtils;
import com.yahoo.canvass.widget.trendingtags.builder.TagListBuilder;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class GifSearchPresenterFactory implements Factory<StreamPresenter> {
  private final Provider<Executor> executorProvider;

  private final Provider<CanvassStreamApi> apiProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  private final Provider<ClientAppConfig> clientAppConfigProvider;

  private final Provider<TagListBuilder> tagListBuilderProvider;

  private final Provider<CanvassState> canvassStateProvider;

  private final Provider<LayoutUtils> layoutUtilsProvider;

  private final Provider<Context> contextProvider;

  public GifSearchPresenterFactory(Provider<Executor> executorProvider,
      Provider<CanvassStreamApi> apiProvider, Provider<CanvassUser> canvassUserProvider,
      Provider<ClientAppConfig> clientAppConfigProvider,
      Provider<TagListBuilder> tagListBuilderProvider,
      Provider<CanvassState> canvassStateProvider, Provider<LayoutUtils> layoutUtilsProvider,
      Provider<Context> contextProvider) {
    this.executorProvider = executorProvider;
    this.apiProvider = apiProvider;
    this.canvassUserProvider = canvassUserProvider;
    this.clientAppConfigProvider = clientAppConfigProvider;
    this.tagListBuilderProvider = tagListBuilderProvider;
    this.canvassStateProvider = canvassStateProvider;
    this.layoutUtilsProvider = layoutUtilsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public StreamPresenter get() {
    // Only the executor goes through the constructor; the other dependencies are set as fields
    // afterwards, so the constructor cannot use them.
    StreamPresenter streamPresenter = new StreamPresenter(executorProvider.get());
    streamPresenter.api = apiProvider.get();
    streamPresenter.user = canvassUserProvider.get();
    streamPresenter.appConfig = clientAppConfigProvider.get();
    // DoubleCheck.lazy defers the provider call until the presenter first calls get() on the Lazy,
    // and later calls return that same object.
    streamPresenter.tagListBuilder = DoubleCheck.lazy(tagListBuilderProvider);
    streamPresenter.canvassState = DoubleCheck.lazy(canvassStateProvider);
    streamPresenter.layoutUtils = DoubleCheck.lazy(layoutUtilsProvider);
    // Resolved eagerly like the API, user and app config, unlike the three lazy fields above.
    streamPresenter.context = contextProvider.get();
    return streamPresenter;
  }
}
