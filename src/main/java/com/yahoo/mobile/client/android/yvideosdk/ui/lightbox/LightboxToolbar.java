package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The row of icons above the lightbox's videos (pop-out, cast, ...); each icon comes from an
 * icon controller, in the order given.
 */
public class LightboxToolbar extends LinearLayout {

    /**
     * Provides one icon of the toolbar and handles taps on it.
     */
    public interface IconController {
        View createIcon(Context context);
    }

    public LightboxToolbar(Context context, List<IconController> iconControllers) {
        super(context);
        setOrientation(HORIZONTAL);
        for (IconController controller : iconControllers) {
            addView(controller.createIcon(context));
        }
    }
}
