/*
 * Declares a Koin module that wires repositories, Retrofit service interfaces and one shared Gson
 * setup into singletons. Each binding is built lazily on first request, except the account
 * provider, which is built when the module starts. A repository calls a service interface created
 * by one of three Retrofit clients. The three clients share the HTTP client, the converter and the
 * call adapter, and differ only in base URL. Response JSON is parsed by a Gson instance that
 * chooses the concrete interaction class from each object's type field.
 */
package com.quatador.flamingo.repositories

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quatador.flamingo.common.RuntimeTypeAdapterFactory
import com.quatador.flamingo.repositories.account.AccountApi
import com.quatador.flamingo.repositories.account.AccountApiImpl
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.AccountRepositoryImpl
import com.quatador.flamingo.repositories.account.crumb.CrumbApi
import com.quatador.flamingo.repositories.destination.DeeplinkNavigator
import com.quatador.flamingo.repositories.destination.Navigator
import com.quatador.flamingo.repositories.drop.DropRepository
import com.quatador.flamingo.repositories.drop.DropRepositoryImpl
import com.quatador.flamingo.repositories.drop.remote.DropApi
import com.quatador.flamingo.repositories.interactivity.remote.ARCardResponse
import com.quatador.flamingo.repositories.interactivity.remote.InteractionResponse
import com.quatador.flamingo.repositories.interactivity.remote.PollResponse
import com.quatador.flamingo.repositories.interactivity.remote.QuizResponse
import com.quatador.flamingo.repositories.interactivity.remote.ShopCardResponse
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepository
import com.quatador.flamingo.repositories.invitefriends.InviteFriendsRepositoryImpl
import com.quatador.flamingo.repositories.invitefriends.remote.InviteFriendsApi
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.points.PointsRepositoryImpl
import com.quatador.flamingo.repositories.points.remote.PointsApi
import com.quatador.flamingo.repositories.shop.ShopRepository
import com.quatador.flamingo.repositories.shop.ShopRepositoryImpl
import com.quatador.flamingo.repositories.shop.remote.EmailReadApi
import com.quatador.flamingo.repositories.shop.remote.EmailWriteApi
import com.quatador.flamingo.repositories.shop.remote.ShopApi
import com.quatador.flamingo.repositories.show.ShowRepository
import com.quatador.flamingo.repositories.show.ShowRepositoryImpl
import com.quatador.flamingo.repositories.show.remote.ShowApi
import com.quatador.mobile.platform.phoenix.core.AccountManager2
import com.quatador.mobile.platform.phoenix.core.AccountProvider
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val RepositoriesModule2 = module {
    // Bound to the Navigator interface, so callers never depend on the deeplink implementation
    // directly.
    single<Navigator>{DeeplinkNavigator()}

    // Created eagerly when the module is loaded
    single<AccountProvider>(createdAtStart = true) {
        // The argument is resolved unqualified from the container, so one binding of that type
        // must exist when this runs at start-up.
        AccountManager2.getInstance(get())
    }
    single<DropRepository> {
        // Building this resolves AccountRepository first and passes in only its login status, not
        // the repository itself.
        DropRepositoryImpl(
            dropApi = get(),
            loginStatus =  get<AccountRepository>().getLoginStatus(),
            networkDispatcher = get(qualifier = named("network"))
        )
    }
    // Runs its calls on the dispatcher qualified as "network", like the other repositories here.
    single<ShowRepository>  {
        ShowRepositoryImpl(
            showApi = get(),
            flamingoYConfigParameters = get(),
            networkDispatcher = get(qualifier = named("network"))
        )
    }
    // Takes both the read and write email services, which come from different Retrofit clients
    // below.
    single<ShopRepository> {
        ShopRepositoryImpl(
            shopApi = get(),
            emailReadApi = get(),
            emailWriteApi = get(),
            networkDispatcher = get(qualifier = named("network"))
        )
    }
    // Other repositories reach this one through getLoginStatus(), so it is built before any of
    // them.
    single<AccountRepository> {
        AccountRepositoryImpl(
            context = get(),
            accountApi = get(),
            crumbApi = get(),
            sharedStore = get(),
            flamingoYConfigParameters =  get(),
            networkDispatcher = get(qualifier = named("network"))
        )
    }
    // Gets PointsApi from the rw client and is also handed that same rw Retrofit instance
    // directly. Building it also builds AccountRepository for the login status.
    single<PointsRepository> {
        PointsRepositoryImpl(
            pointsApi = get(),
            sharedStore = get(),
            flamingoYConfigParameters = get(),
            processLifecycleOwner = get(),
            dispatcher = get(qualifier = named("network")),
            networkAvailability = get(qualifier = named("network_availability_live_data")),
            loginStatus = get<AccountRepository>().getLoginStatus(),
            rwRetrofitInstance = get(qualifier = named("yent_rw_retrofit"))
        )
    }

    // Depends on PointsRepository, so resolving this builds PointsRepository and, through it,
    // AccountRepository.
    single<InviteFriendsRepository> {
        InviteFriendsRepositoryImpl(
            inviteFriendsApi = get(),
            networkAvailability = get(qualifier = named("network_availability_live_data")),
            networkDispatcher = get(qualifier = named("network")),
            pointsRepository = get(),
            sharedStore = get(),
            flamingoYConfigParameters = get(),
            configManager = get()
        )
    }

    // Wraps the Gson singleton below, so every Retrofit client parses responses with the
    // interaction subtype rules.
    single<GsonConverterFactory>(named("gson_factory")) {
        GsonConverterFactory.create(get())
    }
    // One instance is shared by all three Retrofit clients.
    single<com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory>(named("coroutine_factory")) {
        com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory()
    }
    // Registering the factory is what lets a field declared as InteractionResponse be parsed into
    // the subtype named by its type field.
    single<Gson> {
        GsonBuilder().registerTypeAdapterFactory(interactionAdapterFactory).create()
    }

    // Builds a Retrofit client for the given base URL
    fun createRetrofit(
        baseUrl: String,
        gsonConverterFactory: GsonConverterFactory,
        coroutineCallAdapterFactory: com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory,
        httpClient: OkHttpClient
    ): Retrofit {
        // Retrofit rejects a base URL that does not end in a slash, and all three callers below
        // pass one that does. Every client gets the same unqualified OkHttpClient from the
        // container.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(coroutineCallAdapterFactory)
            .client(httpClient).build()
    }
    // Serves ShowApi and DropApi.
    single(qualifier = named("ncp_retrofit")) {
        createRetrofit(
            "https://read.api.example/ncp/",
            get(qualifier = named("gson_factory")),
            get(qualifier = named("coroutine_factory")),
            get()
        )
    }
    // Serves CrumbApi, ShopApi and EmailReadApi.
    single(qualifier = named("yent_ro_retrofit")) {
        createRetrofit(
            "https://read.api.example/play/",
            get(qualifier = named("gson_factory")),
            get(qualifier = named("coroutine_factory")),
            get()
        )
    }
    // Serves PointsApi, EmailWriteApi and InviteFriendsApi, and is injected directly into
    // PointsRepositoryImpl.
    single(qualifier = named("yent_rw_retrofit")) {
        createRetrofit(
            "https://write.api.example/play/",
            get(qualifier = named("gson_factory")),
            get(qualifier = named("coroutine_factory")),
            get()
        )
    }

    // Each service binding pulls its client by qualifier, and a wrong qualifier sends the calls to
    // a different base URL.
    single<ShowApi> {
        get<Retrofit>(qualifier = named("ncp_retrofit")).create(ShowApi::class.java)
    }
    single<DropApi> {
        get<Retrofit>(qualifier = named("ncp_retrofit")).create(DropApi::class.java)
    }
    single<PointsApi> {
        get<Retrofit>(qualifier = named("yent_rw_retrofit")).create(PointsApi::class.java)
    }
    // Used by AccountRepositoryImpl alongside AccountApi.
    single<CrumbApi> {
        get<Retrofit>(qualifier = named("yent_ro_retrofit")).create(CrumbApi::class.java)
    }
    single<ShopApi> {
        get<Retrofit>(qualifier = named("yent_ro_retrofit")).create(ShopApi::class.java)
    }
    single<EmailReadApi> {
        get<Retrofit>(qualifier = named("yent_ro_retrofit")).create(EmailReadApi::class.java)
    }
    // Uses a different client from EmailReadApi, although ShopRepositoryImpl takes both of them.
    single<EmailWriteApi> {
        get<Retrofit>(qualifier = named("yent_rw_retrofit")).create(EmailWriteApi::class.java)
    }
    single<InviteFriendsApi> {
        get<Retrofit>(qualifier = named("yent_rw_retrofit")).create(InviteFriendsApi::class.java)
    }
    // Not created through Retrofit. It is built from the context and the account provider bound
    // above.
    single<AccountApi> {
        AccountApiImpl(context = get(), accountManagerInstance = get())
    }
}

// Maps the "type" field of an interaction to its response class
val interactionAdapterFactory: RuntimeTypeAdapterFactory<InteractionResponse> = RuntimeTypeAdapterFactory.of(
    InteractionResponse::class.java, "type")
    .registerSubtype(PollResponse::class.java, "POLL")
    .registerSubtype(QuizResponse::class.java, "QUIZ")
    .registerSubtype(ShopCardResponse::class.java, "SHOP_CARD")
    .registerSubtype(ARCardResponse::class.java, "AUGMENTED_REALITY")
