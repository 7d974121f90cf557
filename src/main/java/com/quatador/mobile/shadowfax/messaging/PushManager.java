package com.quatador.mobile.shadowfax.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.quatador.mobile.shadowfax.AppLifecycleObserver;
import com.quatador.mobile.shadowfax.AssociationLink;
import com.quatador.mobile.shadowfax.FcmPushRegistrar;
import com.quatador.mobile.shadowfax.PushClient;
import com.quatador.mobile.shadowfax.ShadowfaxSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push SDK, one per process: takes the Firebase token, hands out a PushClient for each
 * registered filter, and routes every delivered message to the listeners of the filters that
 * match it. Registrations older than a week are renewed whenever the app comes to the foreground.
 */
public final class PushManager extends ShadowfaxSdk implements FirebaseMessaging.Receiver {
    private static PushManager instance;

    final FcmPushRegistrar registrar;
    private final List<MessageFilter> filters = new CopyOnWriteArrayList<>();

    public static synchronized PushManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new PushManager(context.getApplicationContext());
        }
        return instance;
    }

    private PushManager(@NonNull Context context) {
        super(context);
        registrar = new FcmPushRegistrar(context);
        final AppLifecycleObserver observer = new AppLifecycleObserver(context, registrar);
        new Handler(Looper.getMainLooper()).post(
                () -> ProcessLifecycleOwner.get().getLifecycle().addObserver(observer));
        FirebaseMessaging.getInstance().setReceiver(this);
    }

    /**
     * The filter's rules get every later message that they match.
     */
    @NonNull
    public PushClient register(@NonNull MessageFilter filter, @Nullable AssociationLink link) {
        filters.add(filter);
        return new PushClient(registrar, link);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        registrar.onTokenChange(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        for (MessageFilter filter : filters) {
            filter.dispatch(message);
        }
    }
}
