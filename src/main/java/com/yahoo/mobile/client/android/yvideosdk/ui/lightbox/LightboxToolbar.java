package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

/**
 * The row above the lightbox's videos: a close button and the icons of the icon controllers
 * (pop-out, cast, ...), in the order given.
 */
public class LightboxToolbar {

    /**
     * Provides one icon of the toolbar and handles taps on it.
     */
    public interface IconController {
        View createIcon(Context context);
    }

    /**
     * The player of the video that the lightbox shows now; null outside a lightbox or with none.
     */
    public static YVideoToolbox playingPlayer(Context context) {
        if (!(context instanceof LightboxActivity)) {
            return null;
        }
        VideoPresentation playing = ((LightboxActivity) context).getPipPresentation();
        return playing == null ? null : playing.getPlayer();
    }

    private final List<IconController> iconControllers;

    public LightboxToolbar(List<IconController> iconControllers) {
        this.iconControllers = iconControllers;
    }

    /**
     * Fills the toolbar view of the lightbox layout: the close button leaves the lightbox as back
     * does, and each controller's icon is added after it.
     */
    public void bind(ViewGroup toolbarView, final Activity activity) {
        toolbarView.findViewById(R.id.yahoo_videosdk_lightbox_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        for (IconController controller : iconControllers) {
            toolbarView.addView(controller.createIcon(activity));
        }
    }
}
