package com.dratemex.adaptive.selection;

import android.os.Handler;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Allow to select a selected track of the provided bit rate among the allowed selection.
 */
public class AdaptiveTrackSelection extends BaseTrackSelection {

    /**
     * Not referenced anywhere in this class.
     */
    private static final String TAG = "m";

    /**
     * Factory creating {@link AdaptiveTrackSelection} instances as
     * {@link TrackSelection} instances.
     */
    public static final class Factory implements TrackSelection.Factory {

        private final Handler eventHandler;

        private final SelectionListener listener;

        private final BandwidthMeter bandwidthMeter;

        private final int minDurationForQualityIncreaseMs;

        private final int maxDurationForQualityDecreaseMs;

        private final int minDurationToRetainMs;

        private final int maxDurationToRetainMs;

        private final LoadControl loadControl;

        /**
         * Holds only the most recent selection; each call to a() replaces it.
         */
        private AdaptiveTrackSelection selection;

        private final int switchMode;


        /**
         * creates the instance if loadControl and bandwidthMeter are not null
         *
         * @param eventHandler                   Handler for Evet
         * @param listener                       Listener of {@link SelectionState}
         * @param bandwidthMeter                 Bandwidth meter connected to the player
         * @param minDurationForQualityIncreaseMs minimum duration for quality increase minimum duration for quality increase
         * @param maxDurationForQualityDecreaseMs maximum duration for quality decrease maximum duration for quality decrease
         * @param minDurationToRetainMs           minimum duration to retain minimum duration to retain
         * @param maxDurationToRetainMs           maximum duration to retain maximum duration to retain
         * @param switchMode                     SwitchMode
         * @throws IllegalArgumentException                  If loadControl or bandwidthMeter is null
         */
        public Factory(Handler eventHandler,
                       SelectionListener listener,
                       BandwidthMeter bandwidthMeter,
                       int minDurationForQualityIncreaseMs,
                       int maxDurationForQualityDecreaseMs,
                       int minDurationToRetainMs,
                       int maxDurationToRetainMs,
                       final LoadControl loadControl, final int switchMode)
                throws IllegalArgumentException {

            // Both are used on every update with no null check: the meter is read each time and
            // loadControl is called each time, so a null fails here instead.
            if (loadControl == null || bandwidthMeter == null)
                throw new IllegalArgumentException("required parameters, loadControl or " +
                        "bandwidthMeter is null");

            this.listener = listener;
            this.eventHandler = eventHandler;
            this.loadControl = loadControl;
            this.bandwidthMeter = bandwidthMeter;
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minDurationToRetainMs = minDurationToRetainMs;
            this.maxDurationToRetainMs = maxDurationToRetainMs;
            this.switchMode = switchMode;
        }

        @Override
        public final TrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks) {
            // The bandwidthMeter argument is ignored; the meter given to the constructor is always
            // used.
            selection = new AdaptiveTrackSelection(eventHandler, listener, group, tracks,
                    this.bandwidthMeter, minDurationForQualityIncreaseMs,
                    maxDurationForQualityDecreaseMs, minDurationToRetainMs, maxDurationToRetainMs,
                    loadControl, switchMode);
            return selection;
        }
    }

    /**
     * holds the current index of the format from formats array
     */
    public int currentIndex = -1;

    /**
     * holds the array of format that can be played
     */
    public Format[] formats = {};

    /**
     * Rebuilt on every update only when switchMode is 1 or 2; in other modes it keeps its last
     * value, which is null if it was never built.
     */
    private SelectionState selectionState;

    /**
     * holds the SelectedIndex of the track the track
     */
    private int selectedIndex;

    /**
     * holds the selection reason code
     */
    private int selectionReason;

    /**
     * the Current SelectionHolder
     */
    private SelectionHolder selectionHolder;

    /**
     * the Instance of {@link LoadControl}
     * notified with the bitrate of the selected track
     */
    private final LoadControl loadControl;

    /**
     * Bandwidth meter instance from Exoplayer
     */
    private final BandwidthMeter bandwidthMeter;

    /**
     * handler on which the listener is notified
     */
    private final Handler eventHandler;

    /**
     * the minimum duration to increase the Quality
     */
    private final long minDurationForQualityIncreaseUs;

    /**
     * the maximum duration to decrease the quality
     */
    private final long maxDurationForQualityDecreaseUs;

    /**
     * the minimum duration to retain
     */
    private final long minDurationToRetainUs;

    /**
     * the maximum duration to retain
     */
    private final long maxDurationToRetainUs;

    /**
     * the instance of seletionlistener,
     * that will be notified when ever it is time to select new track
     */
    private final SelectionListener listener;

    /**
     * The type of switch this trackSelection is operating in.
     *    1 = notify on every update
     *    2 = notify only when the selected track actually changes
     *    other values = no notification
     */
    private final int switchMode;

    /**
     * initialized flag to indicate whether the selection is initialized or not
     */
    private boolean initialized;

    /**
     * Constructor.
     * <p/>
     * initialize the loadcontrol, bandwidth meter, minDurationForQualityIncreaseUs,
     * maxDurationForQualityDecreaseUs,minDurationToRetainUs, maxDurationToRetainUs
     *
     * @param group                          {@link TrackGroup} to be used.
     * @param loadControl                    {@link LoadControl}
     * @param bandwidthMeter                 Bandwidth meter connected to the player
     * @param indices                        indices for the track selection
     * @param minDurationForQualityIncreaseMs minimum duration for quality increase
     * @param maxDurationForQualityDecreaseMs maximum duration for quality decrease
     * @param minDurationToRetainMs           minimum duration to retain
     * @param maxDurationToRetainMs           maximum duration to retain
     * @param switchMode                     SwithMode
     */
    public AdaptiveTrackSelection(final Handler eventHandler,
                                  final SelectionListener listener,
                                  final TrackGroup group,
                                  final int[] indices,
                                  final BandwidthMeter bandwidthMeter,
                                  final long minDurationForQualityIncreaseMs,
                                  final long maxDurationForQualityDecreaseMs,
                                  final long minDurationToRetainMs,
                                  final long maxDurationToRetainMs,
                                  final LoadControl loadControl,
                                  final int switchMode) {

        super(group, indices);

        this.listener = listener;
        this.eventHandler = eventHandler;

        this.loadControl = loadControl;
        this.bandwidthMeter = bandwidthMeter;
        // Durations are kept in microseconds, e.g. 10000 ms becomes 10000000 us.
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000L;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000L;
        this.minDurationToRetainUs = minDurationToRetainMs * 1000L;
        this.maxDurationToRetainUs = maxDurationToRetainMs * 1000L;

        // Never reassigned afterwards, so b() always returns 1.
        this.selectionReason = 1;
        this.switchMode = switchMode;
    }

    /**
     * Updates the selected track for the given playback position.
     *
     * @param playbackPositionUs based on current playback position
     */
    @Override
    public final void updateSelectedTrack(long playbackPositionUs) {

        // Runs once, on the first update where d is non-empty; later updates start from the index
        // chosen here.
        if (!initialized && super.formats.length != 0) {

            // currentIndex and formats are public and set from outside; they are used only when
            // the index lies inside formats, e.g. index 2 with 3 formats qualifies and index 3
            // does not.
            final boolean isProperIndex = currentIndex < 0 || this.formats.length <= 0
                    || currentIndex >= formats.length ? false : true;

            int tempSelectedIndex = SelectionConstants.INDEX_UNSET;

            if (isProperIndex) {

                // Matched by the c value of the entry, not by position, because formats and d need
                // not line up.
                final int currentBandwidth = formats[currentIndex].bitrate;
                int flag = 0;

                // first track not above the current bitrate, else the last one
                L1:
                for (final Format format : super.formats) {
                    // flag stops at the last position, so the loop always assigns. E.g. c values
                    // 800, 500, 300 and a current 600 select 1; a current 100 selects 2.
                    if (format.bitrate > currentBandwidth && flag != super.formats.length - 1) {
                        flag++;
                        continue;
                    }
                    tempSelectedIndex = flag;
                    break L1;
                }
            }

            // With no usable currentIndex, the evaluator picks the start index, beginning from the
            // last position in d.
            if (tempSelectedIndex == SelectionConstants.INDEX_UNSET) {

                final SelectionInput selectionInput = new SelectionInput(super.formats,
                        super.formats.length - 1, playbackPositionUs, 0, 0, 0, 0, 0.0f,
                        this.minDurationForQualityIncreaseUs, this.maxDurationForQualityDecreaseUs,
                        this.minDurationToRetainUs, this.maxDurationToRetainUs);


                /* The initial selected index of the track is retrieved from the track evaluator.
                 * It is a one time operation during the initialization
                 */
                final TrackEvaluator trackEvaluator = new TrackEvaluator();
                tempSelectedIndex = (Integer) trackEvaluator.evaluate(selectionInput,
                        this.bandwidthMeter).first;
            }

            this.selectedIndex = tempSelectedIndex;

            initialized = true;
        }

        // Built from the selectedIndex just set, so the first update evaluates from the initial
        // choice.
        SelectionInput selectionInput = new SelectionInput(super.formats, this.selectedIndex,
                playbackPositionUs, 0, 0, 0, 0, 0.0f, this.minDurationForQualityIncreaseUs,
                this.maxDurationForQualityDecreaseUs, this.minDurationToRetainUs,
                this.maxDurationToRetainUs);

        // Kept as the fallback when no evaluator proposes an index, and so mode 2 can tell whether
        // the selection changed.
        final int currentIndexCache = selectedIndex;
        // True exactly for the modes that notify the listener; other modes skip building a new
        // state.
        final boolean sendNullSelectionEvents = (switchMode == 1 || switchMode == 2);

        if (sendNullSelectionEvents) {
            selectionState = new SelectionState(selectionInput);
            selectionState.bitrateEstimate = this.bandwidthMeter.getBitrateEstimate();
            selectionState.bandwidthSample = this.bandwidthMeter.d();
            selectionState.previousIndex = this.selectedIndex;
            selectionState.previousBitrate = super.formats[selectedIndex].bitrate;
        }

        // In modes other than 1 and 2 the holder gets whatever selectionState already holds,
        // possibly null.
        selectionHolder = new SelectionHolder(selectionState);

        int newSelectedIndex = SelectionConstants.INDEX_UNSET;
        String newSelectionReason = SelectionConstants.DEFAULT_REASON;

        // every evaluator proposes an index; the highest proposed index wins
        if (selectionInput.selectedIndex != -1 && selectionInput.formats != null
                && selectionInput.formats.length > 1) {
            // Skipped when d has a single entry, so no index is proposed and the previous one is
            // kept.
            for (int i = 0; i < selectionHolder.evaluators.length; i++) {
                final Pair pair = selectionHolder.evaluators[i].evaluate(selectionInput,
                        this.bandwidthMeter);
                // Stored by evaluator position so that ruleIndices and ruleReasons line up entry
                // for entry.
                selectionHolder.selectedIndices[i] = (Integer) pair.first;
                selectionHolder.reasons[i] = (String) pair.second;
            }

            // The reason comes from the first evaluator with a proposal, and later ones can only
            // raise the index. E.g. proposals unset, 2, 4 give index 4 with the second evaluator's
            // reason.
            boolean found = false;
            for (int i = 0; i < selectionHolder.selectedIndices.length; i++) {
                if (selectionHolder.selectedIndices[i] != SelectionConstants.INDEX_UNSET) {
                    if (!found) {
                        newSelectedIndex = selectionHolder.selectedIndices[i];
                        newSelectionReason = selectionHolder.reasons[i];
                        found = true;
                    } else {
                        newSelectedIndex = Math.max(newSelectedIndex,
                                selectionHolder.selectedIndices[i]);
                    }
                }
            }
        }

        // state is null when the holder was built without a SelectionState.
        if (selectionHolder.state != null) {
            selectionHolder.state.ruleIndices = selectionHolder.selectedIndices;
            selectionHolder.state.ruleReasons = selectionHolder.reasons;
            selectionHolder.state.chosenReason = newSelectionReason;
        }

        if (newSelectedIndex != SelectionHolder.NO_INDEX) {
            this.selectedIndex = newSelectedIndex;
        } else {
            this.selectedIndex = currentIndexCache;
        }

        if (sendNullSelectionEvents) {
            selectionState.selectedIndex = this.selectedIndex;
            selectionState.selectedBitrate = super.formats[selectedIndex].bitrate;
        }

        switch (switchMode) {
            case 1:
                notifyListener(this.selectionState);
                break;

            case 2:
                // Mode 2 notifies only on a change, e.g. moving from index 1 to 2; staying at 1 is
                // silent.
                if (selectedIndex != currentIndexCache) {
                    notifyListener(this.selectionState);
                }
                break;

            default:
                break;
        }

        // Called on every update in every mode, with the c value of the chosen entry.
        this.loadControl.a(super.formats[this.selectedIndex].bitrate);
    }

    /**
     * Returns the selected index.
     */
    @Override
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the selection reason.
     */
    @Override
    public final int getSelectionReason() {
        return selectionReason;
    }

    /**
     * Returns the selection data, the current {@link SelectionState}.
     */
    @Override
    public final Object getSelectionData() {
        return selectionState;
    }

    /**
     * notifyListener will be called whenever new track selection has the {@link SelectionListener}
     *
     * @param selectionState SelectionState holding all required information for track selection
     */
    private void notifyListener(final SelectionState selectionState) {

        // Notification is dropped silently when either the handler or the listener is null.
        if (eventHandler != null && listener != null) {
            // Posted, not called directly, so the listener runs later on the handler's thread. It
            // gets this update's state object; a later update in mode 1 or 2 builds a new one
            // instead of changing it.
            eventHandler.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onSelectionChanged(selectionState);
                }
            });
        }
    }

    /**
     * Get the selected formats
     *
     * @return Format array of all different formats for the track selection,
     *
     */
    public final Format[] getFormats() {
        // Returns d itself, not a copy.
        return super.formats;
    }
}
