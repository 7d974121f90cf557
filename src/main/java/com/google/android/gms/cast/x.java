/*
 * Joins an existing application session on a cast client, following the same register-then-call
 * flow as the launch call but passing a session id and join options.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.internal.cast.af;

final class x extends a_2.f_2 {
    private final String a;
    private final String e;
    private final zzaf f;

    x(com.google.android.gms.common.api.f_2 apiClient, String applicationId, String sessionId) {
        super(apiClient);
        this.a = applicationId;
        this.e = sessionId;
        // This constructor always leaves the join options null, so a() always falls back to a
        // default zzaf.
        this.f = null;
    }

    @Override
    public final void a(com.google.android.gms.internal.cast.v client) throws RemoteException {
        try {
            final String applicationId = this.a;
            final String sessionId = this.e;
            final zzaf joinOptions = this.f;
            client.a(this);
            zzaf joinOptions2;
            // A null option is replaced by new zzaf(), whose connection type is 0 (shown as
            // STRONG), so the service never receives null.
            if (joinOptions == null) {
                joinOptions2 = new zzaf();
            }
            else {
                joinOptions2 = joinOptions;
            }
            final af service = (af)client.q();
            if (client.s()) {
                service.a(applicationId, sessionId, joinOptions2);
            }
            else {
                // A disconnected client gets code 2016 through client.b, and the service is not
                // called.
                client.b(2016);
            }
        }
        catch (IllegalStateException ex) {
            this.h();
        }
    }
}
