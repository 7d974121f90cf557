/*
 * Sends a text message on a namespace to a connected cast client as a pending API call. The
 * payload is checked for emptiness and a length limit, and the namespace is handed to ac.a. A
 * fresh request id from client.k is then stored with this call in client.l before the service is
 * invoked. A disconnected client gets the id with code 2016 instead.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.cast.ac;
import com.google.android.gms.internal.cast.ae;
import com.google.android.gms.internal.cast.af;

final class v extends ae {
    private final String a;
    private final String e;

    v(com.google.android.gms.common.api.f_2 apiClient, String namespace, String message) {
        super(apiClient);
        this.a = namespace;
        this.e = message;
    }

    @Override
    public final void a(com.google.android.gms.internal.cast.v client) throws RemoteException {
        try {
            final String namespace = this.a;
            final String message = this.e;
            // A null or empty payload throws here, and the outer catch turns that exception into a
            // call to h() instead of letting it escape.
            if (TextUtils.isEmpty(message)) {
                throw new IllegalArgumentException("The message payload cannot be null or empty");
            }
            // The limit is 524288 characters (512 × 1024) as counted by String.length(); a message
            // of exactly that length still passes.
            if (message.length() > 524288) {
                com.google.android.gms.internal.cast.v.a.b("Message send failed. Message exceeds maximum size");
                throw new IllegalArgumentException("Message exceeds maximum size");
            }
            ac.a(namespace);
            // Each send takes the next value from the shared counter, so two sends never share an
            // id.
            final long incrementAndGet = client.k.incrementAndGet();
            try {
                // The entry is stored before the connection check, so it exists in both the
                // service branch and the disconnected branch.
                client.l.put(incrementAndGet, this);
                final af service = (af)client.q();
                if (client.s()) {
                    service.a(namespace, message, incrementAndGet);
                } else {
                    // This branch skips the service, and this method leaves the entry in client.l.
                    client.a(incrementAndGet, 2016);
                }
            }
            catch (Throwable ex) {
                // drop the pending request before passing the failure on
                client.l.remove(incrementAndGet);
                throw ex;
            }
        }
        catch (IllegalArgumentException | IllegalStateException ex) {
            this.h();
        }
    }
}
