/*
 * Stops a cast session by id. It registers through client.b and reports a disconnected client
 * through client.c, which differs from the launch and join calls.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.ae;
import com.google.android.gms.internal.cast.af;

final class y extends ae {
    private final String a;

    y(com.google.android.gms.common.api.f_2 apiClient, String sessionId) {
        super(apiClient);
        this.a = sessionId;
    }

    @Override
    public final void a(com.google.android.gms.internal.cast.v client) throws RemoteException {
        // A null or empty id never reaches the client. The call is completed at once with status
        // code 2001 and the given message.
        if (TextUtils.isEmpty(this.a)) {
            this.a(this.a(new Status(2001, "IllegalArgument: sessionId cannot be null or empty", null)));
            return;
        }
        try {
            final String sessionId = this.a;
            client.b(this);
            final af service = (af)client.q();
            if (client.s()) {
                service.a(sessionId);
            }
            else {
                client.c(2016);
            }
        }
        catch (IllegalStateException ex) {
            // An IllegalStateException from registration or the service lookup is routed to h().
            this.h();
        }
    }
}
