/*
 * Supplies a SeekBar change listener whose three callbacks all do nothing, so subclasses override
 * only the callbacks they need.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.widget.SeekBar;

public class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
