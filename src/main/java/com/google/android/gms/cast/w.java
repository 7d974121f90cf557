/*
 * Launches an application on a cast client. This call is registered with client.a, then the
 * application id and launch options go to the service. A disconnected client instead gets client.b
 * with 2016, and an IllegalStateException is routed to h().
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.internal.cast.af;

final class w extends a_2.f_2 {
    private final String a;
    private final LaunchOptions e;

    w(com.google.android.gms.common.api.f_2 apiClient, String applicationId, LaunchOptions launchOptions) {
        super(apiClient);
        this.a = applicationId;
        this.e = launchOptions;
    }

    @Override
    public final void a(com.google.android.gms.internal.cast.v client) throws RemoteException {
        try {
            final String applicationId = this.a;
            final LaunchOptions launchOptions = this.e;
            // Registration comes before the connection check, so it happens in both branches.
            client.a(this);
            final af service = (af)client.q();
            if (client.s()) {
                service.a(applicationId, launchOptions);
            }
            else {
                client.b(2016);
            }
        }
        catch (IllegalStateException ex) {
            this.h();
        }
    }
}
