// Stand-in for the maker's Comet push client (not available): keeps registrations per credential in process, and deliver() hands a message on a subscribed channel to the listeners added for that registration.
package com.yahoo.push.comet;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.push.comet.api.MessageListener;
import com.yahoo.push.comet.api.RegistrationInfo;
import com.yahoo.push.comet.api.auth.Credential;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CometClient {
    /** Connection settings shared by every registration: the stand-in only needs the service name. */
    public static final class Config {
        public final String service;

        Config(String service) {
            this.service = service;
        }
    }

    public static Config config = new Config("membership");

    private static final Map<String, CometClient> CLIENTS = new ConcurrentHashMap<>();
    private static final Map<RegistrationInfo, List<MessageListener>> LISTENERS = new ConcurrentHashMap<>();

    public final Context context;
    private final Map<String, RegistrationInfo> registrations = new ConcurrentHashMap<>();

    private CometClient(Context context) {
        this.context = context;
    }

    /** The application context is that of the running app process. */
    public static CometClient getInstance(@NonNull String service, @NonNull String namespace) {
        String key = service + "/" + namespace;
        CometClient client = CLIENTS.get(key);
        if (client == null) {
            client = new CometClient(currentApplication());
            CLIENTS.put(key, client);
        }
        return client;
    }

    @Nullable
    public RegistrationInfo findRegistration(@NonNull Credential credential) {
        return registrations.get(credential.uuid);
    }

    public void addRegistration(@NonNull RegistrationInfo registration) {
        registrations.put(registration.credential.uuid, registration);
    }

    public static void addMessageListener(@NonNull RegistrationInfo registration, @NonNull MessageListener listener) {
        List<MessageListener> list = LISTENERS.get(registration);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            LISTENERS.put(registration, list);
        }
        list.add(listener);
    }

    /**
     * Delivers a message to the listeners of every registration subscribed to a channel that
     * matches tag; returns how many listeners got it.
     */
    public int deliver(@NonNull final String tag, @NonNull final JSONObject message) {
        int count = 0;
        for (final RegistrationInfo registration : registrations.values()) {
            List<MessageListener> listeners = LISTENERS.get(registration);
            if (listeners == null || !registration.connection.isSubscribed(tag)) {
                continue;
            }
            for (final MessageListener listener : listeners) {
                Dispatcher.post(new Delivery(listener, tag, message));
                count++;
            }
        }
        return count;
    }

    private static final class Delivery implements Runnable {
        private final MessageListener listener;
        private final String tag;
        private final JSONObject message;

        Delivery(MessageListener listener, String tag, JSONObject message) {
            this.listener = listener;
            this.tag = tag;
            this.message = message;
        }

        @Override
        public void run() {
            listener.onMessage(tag, NotificationType.PUSH, message);
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application to attach the comet client to", e);
        }
    }
}
