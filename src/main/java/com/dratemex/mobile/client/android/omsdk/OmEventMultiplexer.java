/*
 * Sends one proxied method call to a list of OM event publishers through reflection and runs it on
 * each publisher in list order. The first publisher is the primary. Its failure is caught, handed
 * to each later publisher through onError before that publisher's call, and rethrown to the
 * proxy's caller after the loop. Failures from later publishers are only logged. With an empty
 * list, every call does nothing and returns null.
 */
package com.dratemex.mobile.client.android.omsdk;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class OmEventMultiplexer implements InvocationHandler {

    private final List<OmEventPublisher> handlers;
    private final OmInstanceHolder holder;

    public OmEventMultiplexer(final List<OmEventPublisher> handlers) {
        this.handlers = handlers;
        holder = OmInstanceHolder.getInstance();
    }

    @Override
    public final Object invoke(final Object proxy, final Method method, final Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        final OmEventPublisher primaryHandler = (handlers.size() > 0) ? handlers.get(0) : null;
        // Stays null until the primary fails, so the primary itself always receives onError(null),
        // and every publisher does when the primary succeeds.
        Throwable handledThrowable = null;

        for (final OmEventPublisher handler : handlers) {
            try {
                // Each later handler sees the primary's failure while it runs. onDetach in
                // finally resets it even when the call throws.
                handler.onError(handledThrowable);

                try {
                    method.invoke(handler, args);
                } finally {
                    handler.onDetach();
                }
            } catch (final InvocationTargetException e) {
                // getTargetException unwraps the exception that the publisher method itself threw,
                // so the caller sees that exception rather than the reflection wrapper.
                if (handler == primaryHandler) {
                    handledThrowable = e.getTargetException();
                } else {
                    logDuplicate(e.getCause());
                }
            } catch (final Exception e) {
                if (handler == primaryHandler) {
                    handledThrowable = e;
                } else {
                    logDuplicate(e);
                }
            }
        }

        if (handledThrowable != null) {
            // invoke declares only reflection exceptions, so a checked throwable is wrapped in a
            // RuntimeException. A RuntimeException from the primary is rethrown unchanged.
            if (handledThrowable instanceof RuntimeException) {
                throw (RuntimeException) handledThrowable;
            } else {
                throw new RuntimeException(handledThrowable);
            }
        }

        return null;
    }

    private void logDuplicate(final Throwable e) {
        Log.w("OMEventPublisherToLog", "duplicate from OMEventMultiplexer", e);
        Log.w("OMEventMultiplexer", e);
    }
}
