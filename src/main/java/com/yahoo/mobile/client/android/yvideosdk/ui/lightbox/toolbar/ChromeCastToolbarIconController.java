/*
 * Supplies the lightbox toolbar with a text icon. When tapped, it looks up the player now playing
 * for the icon's context and hands it to the SDK's cast pop-out manager to swap in.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

/**
 * The lightbox toolbar's cast icon: the playing video moves to the SDK's cast pop-out player.
 */
public class ChromeCastToolbarIconController implements LightboxToolbar.IconController {

    @Override
    public View createIcon(final Context context) {
        TextView icon = new TextView(context);
        icon.setText(R.string.yahoo_videosdk_lightbox_cast);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YVideoToolbox player = LightboxToolbar.playingPlayer(context);
                // When nothing is playing, the lookup gives null and the tap does nothing.
                if (player != null) {
                    YVideoSdk.getInstance().getCastPopoutManager().swap(player);
                }
            }
        });
        return icon;
    }
}
