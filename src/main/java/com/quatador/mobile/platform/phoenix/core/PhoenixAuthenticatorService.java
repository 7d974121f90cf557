package com.quatador.mobile.platform.phoenix.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Registers PhoenixAccountAuthenticator with the system for the app's account type
 * (res/xml/phoenix_authenticator.xml), which the system AccountManager requires before this app
 * may add accounts of that type.
 */
public final class PhoenixAuthenticatorService extends Service {
    private PhoenixAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new PhoenixAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
