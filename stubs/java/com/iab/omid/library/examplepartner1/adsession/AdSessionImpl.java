// Stand-in for the IAB Open Measurement SDK's ad session implementation (the OM SDK is not on Maven Central): keeps the session's state, registers it as started/finished and publishes its events to its verification scripts.
package com.iab.omid.library.examplepartner1.adsession;

import android.view.View;

import com.iab.omid.library.examplepartner1.internal.AdSessionRegistry;
import com.iab.omid.library.examplepartner1.publisher.AdSessionStatePublisher;

import java.lang.ref.WeakReference;

public final class AdSessionImpl extends AdSession {
    public final AdSessionConfiguration configuration;
    public final AdSessionContext context;
    public final AdSessionStatePublisher statePublisher;
    public boolean started;
    public boolean finished;
    public boolean impressionSent;
    private WeakReference<View> adView = new WeakReference<>(null);

    public AdSessionImpl(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
        this.statePublisher = new AdSessionStatePublisher(context);
    }

    public boolean isStarted() {
        return started && !finished;
    }

    @Override
    public void start() {
        if (started) {
            return;
        }
        started = true;
        AdSessionRegistry.getInstance().addStarted(this);
        statePublisher.start();
    }

    @Override
    public void registerAdView(View view) {
        if (finished) {
            return;
        }
        if (view == null) {
            throw new IllegalArgumentException("AdView is null");
        }
        adView = new WeakReference<>(view);
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        statePublisher.finish();
        AdSessionRegistry.getInstance().addFinished(this);
    }

    public View getAdView() {
        return adView.get();
    }
}
