package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quatador.mobile.ads.sponsoredmoments.R2;

/**
 * Owns the one game mode view (a WebView) that the playable card shows inline and
 * PlayableMomentsActivity shows full screen.
 */
public final class PlayableMomentsManager {

    private static final PlayableMomentsManager INSTANCE = new PlayableMomentsManager();

    private WebView view;

    private PlayableMomentsManager() {
    }

    public static PlayableMomentsManager getInstance() {
        return INSTANCE;
    }

    public WebView getView() {
        return view;
    }

    /**
     * Puts the game mode view, created on first use, at the bottom of the card's ad container.
     */
    public void attachView(View card) {
        if (view == null) {
            view = new WebView(card.getContext());
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup container = card.findViewById(R2.id.playable_moments_ad_container);
        container.addView(view, 0);
    }

    /**
     * Drops the game mode view; the next card creates a new one.
     */
    public void release() {
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
            view = null;
        }
    }
}
