/*
 * Lets the user pick a video quality from the tracks the bound player reports. The spinner stays
 * hidden until a track change shows that all selected tracks sit in one group holding more than
 * one track. That group's tracks are then sorted by height and listed as labels. The chosen
 * position is passed back to the player as a track selection. Rebinding clears the list and hides
 * the view until the new player reports tracks.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.TrackListener2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class VideoQualityControlView extends AppCompatSpinner implements PlayerAware {

    private VdmsPlayer player;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    private final ArrayAdapter<String> qualityAdapter = new ArrayAdapter<>(getContext(),
        R.layout.control_quality_spinner_item);

    private TracksListener tracksListener = new TracksListener();

    public VideoQualityControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSpinner();
    }

    public VideoQualityControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupSpinner();
    }

    private void setupSpinner() {
        // create and bind adapter
        qualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(qualityAdapter);

        // In edit mode (layout preview) the spinner is shown with a placeholder AUTO entry instead
        // of staying hidden.
        setVisibility(isInEditMode() ? VISIBLE : GONE);

        if (isInEditMode()) {
            qualityAdapter.add("AUTO");
            qualityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bind(@Nullable VdmsPlayer player) {
        if (this.player != null) {
            this.player.removeTrackListener(tracksListener);
        }

        setVisibility(isInEditMode() ? VISIBLE : GONE);
        // Drops the old labels so nothing from the previous player can be selected before new
        // tracks arrive.
        qualityAdapter.clear();
        this.player = player;

        if (this.player != null) {
            this.player.addTrackListener(tracksListener);
        }
    }

    final class TracksListener implements TrackListener2 {

        @Override
        public void onTracksChanged(Map<Integer, List<MediaTrack>> groups) {
            // Holds the group index shared by all selected tracks; -1 means none has been seen
            // yet.
            int selectedGroup = -1;
            for (List<MediaTrack> groupTracks : groups.values()) {
                for (MediaTrack track : groupTracks) {
                    if (!track.selected) {
                        continue;
                    }
                    if (selectedGroup == -1) {
                        selectedGroup = track.groupIndex;
                    } else if (selectedGroup != track.groupIndex) {
                        // Selected tracks in different groups leave no single list to offer, so
                        // the control hides.
                        setVisibility(View.GONE);
                        return;
                    }
                }
            }

            if (selectedGroup == -1) {
                setVisibility(View.GONE);
                return;
            }

            // Looks up the map by the selected track's groupIndex, so the map keys must match
            // groupIndex values.
            List<MediaTrack> tracks = groups.get(selectedGroup);

            if (tracks.size() <= 1) {
                setVisibility(View.GONE);
                return;
            }

            // Sorts the map's own list in place by ascending height, so spinner positions line up
            // with list indices in onItemSelected.
            Collections.sort(tracks, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    MediaTrack t1 = (MediaTrack) o1;
                    MediaTrack t2 = (MediaTrack) o2;
                    return Integer.compare(t1.height, t2.height);
                }
            });

            qualityAdapter.clear();
            for (final MediaTrack track : tracks) {
                // -1 marks the adaptive (automatic) track
                if(track.trackIndex == -1) {
                    qualityAdapter.add(getResources().getString(R.string.vdms_acc_auto));
                } else {
                    qualityAdapter.add(track.height + "p");
                }
            }

            setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes the sorted list captured in this callback; a later track
                    // change installs a new listener with its own list.
                    MediaTrack selectedTrack = tracks.get(position);
                    player.selectTrack(selectedTrack);
                }

                @Override public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            qualityAdapter.notifyDataSetChanged();
            setVisibility(View.VISIBLE);
        }
    }
}
