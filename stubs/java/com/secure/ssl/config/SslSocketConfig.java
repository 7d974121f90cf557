// Stand-in for the SSL pinning library's socket configuration: hands out the platform's default TLS socket factory and trust manager for every host (no pins).
package com.secure.ssl.config;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslSocketConfig {

    private static final SslSocketConfig INSTANCE = new SslSocketConfig();

    private X509TrustManager trustManager;
    private SSLSocketFactory socketFactory;

    private SslSocketConfig() {
    }

    public static SslSocketConfig getInstance() {
        return INSTANCE;
    }

    public synchronized X509TrustManager getTrustManager(String host) {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new IllegalStateException("No default trust manager", e);
            }
        }
        return trustManager;
    }

    public synchronized SSLSocketFactory getSocketFactory(String host) {
        if (socketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{getTrustManager(host)}, null);
                socketFactory = context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException("No TLS context", e);
            }
        }
        return socketFactory;
    }
}
