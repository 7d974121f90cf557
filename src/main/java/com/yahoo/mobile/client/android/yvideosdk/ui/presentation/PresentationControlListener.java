package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;

/**
 * What a presentation asks its host to do: react to a tap on the video, open a screen, show a
 * message, zoom in (fullscreen) or cast.
 */
public interface PresentationControlListener {
    void onClick();

    void onStartActivity(Intent intent);

    void onUserMessage(String message);

    void onZoomInRequested();

    void onCastRequested(CastPopoutManager castPopDispatcher);

    /**
     * Acts with a context: screens are started from it, messages are shown as toasts; a tap and
     * a zoom request do nothing by default; a cast request pops the current pop-out.
     */
    class ContextBase implements PresentationControlListener {
        private final Context context;

        public ContextBase(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onStartActivity(Intent intent) {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        @Override
        public void onUserMessage(String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onZoomInRequested() {
        }

        @Override
        public void onCastRequested(CastPopoutManager castPopDispatcher) {
            if (castPopDispatcher.hasPopout()) {
                castPopDispatcher.pop();
            }
        }
    }
}
