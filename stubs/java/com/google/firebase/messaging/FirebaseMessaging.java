// Stand-in for Firebase Cloud Messaging's delivery (firebase-messaging is not served): issues this device's token and hands each message given to deliver() to the app's receiver on the main thread.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

public final class FirebaseMessaging {
    /**
     * What the app's messaging service would implement: a new token, and each received message.
     */
    public interface Receiver {
        void onNewToken(@NonNull String token);

        void onMessageReceived(@NonNull RemoteMessage message);
    }

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = "fcm-standin-" + UUID.randomUUID();
    private Receiver receiver;

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * The receiver gets the token at once (posted to the main thread), then every delivered
     * message.
     */
    public synchronized void setReceiver(@Nullable final Receiver receiver) {
        this.receiver = receiver;
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(() -> receiver.onNewToken(token));
        }
    }

    /**
     * Delivers a push message as if it came from the network. Returns false when no receiver is
     * set, as the message would then be dropped.
     */
    public synchronized boolean deliver(@NonNull final RemoteMessage message) {
        final Receiver target = receiver;
        if (target == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> target.onMessageReceived(message));
        return true;
    }
}
