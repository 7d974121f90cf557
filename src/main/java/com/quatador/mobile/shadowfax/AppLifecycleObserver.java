/*
 * Starts a non-forced re-registration pass each time the observed lifecycle reaches ON_START. It
 * hands the stored context and push registrar to a new RegistrationTask, which decides for each
 * stored URI whether registration is stale.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleObserver implements LifecycleObserver
{
    protected Context context;
    protected PushRegistrar registrar;

    public AppLifecycleObserver(@NonNull Context context, @NonNull PushRegistrar pushRegistrar)
    {
        this.context = context;
        this.registrar = pushRegistrar;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        new RegistrationTask().execute(this.context, this.registrar, false);
    }

}
