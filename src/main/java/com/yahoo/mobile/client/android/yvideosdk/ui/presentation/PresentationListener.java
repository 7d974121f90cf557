/*
 * Declares the callbacks a presentation's listeners receive as a player moves between
 * presentations and as the content's state changes. Base implements every callback as a no-op to
 * extend. ActivityBase builds on it to close an activity when its presentation is popped.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Follows a presentation through pushes, pops and transitions, and through the state changes of
 * its content. The second argument is the presentation on the other side of the move.
 */
public interface PresentationListener {
    /**
     * previous is nullable, so each push and pop callback must handle a move with no presentation
     * on the other side.
     */
    void onPushing(VideoPresentation presentation, @Nullable VideoPresentation previous);

    void onPushed(VideoPresentation presentation, @Nullable VideoPresentation previous);

    void onPopping(VideoPresentation presentation, @Nullable VideoPresentation previous);

    void onPopped(VideoPresentation presentation, @Nullable VideoPresentation previous);

    void onPushingFrom(VideoPresentation presentation, @Nullable VideoPresentation next);

    void onPoppedTo(VideoPresentation presentation, @Nullable VideoPresentation next);

    /**
     * from and to are nullable as well, so a transition may have no presentation at its other end.
     */
    void onTransitioningTo(VideoPresentation presentation, @Nullable VideoPresentation from);

    void onTransitionedTo(VideoPresentation presentation, @Nullable VideoPresentation from);

    void onTransitioningFrom(VideoPresentation presentation, @Nullable VideoPresentation to);

    void onTransitionedFrom(VideoPresentation presentation, @Nullable VideoPresentation to);

    /**
     * Receives both the new and the previous content state, so a listener can act on a particular
     * change without keeping its own copy of the state.
     */
    void onContentStateChanged(VideoPresentation presentation, int newState, int prevState);

    /**
     * Follows nothing; subclasses override what they need.
     */
    class Base implements PresentationListener {
        @Override
        public void onPushing(VideoPresentation presentation, @Nullable VideoPresentation previous) {
        }

        @Override
        public void onPushed(VideoPresentation presentation, @Nullable VideoPresentation previous) {
        }

        @Override
        public void onPopping(VideoPresentation presentation, @Nullable VideoPresentation previous) {
        }

        @Override
        public void onPopped(VideoPresentation presentation, @Nullable VideoPresentation previous) {
        }

        @Override
        public void onPushingFrom(VideoPresentation presentation, @Nullable VideoPresentation next) {
        }

        @Override
        public void onPoppedTo(VideoPresentation presentation, @Nullable VideoPresentation next) {
        }

        @Override
        public void onTransitioningTo(VideoPresentation presentation, @Nullable VideoPresentation from) {
        }

        @Override
        public void onTransitionedTo(VideoPresentation presentation, @Nullable VideoPresentation from) {
        }

        @Override
        public void onTransitioningFrom(VideoPresentation presentation, @Nullable VideoPresentation to) {
        }

        @Override
        public void onTransitionedFrom(VideoPresentation presentation, @Nullable VideoPresentation to) {
        }

        @Override
        public void onContentStateChanged(VideoPresentation presentation, int newState, int prevState) {
        }
    }

    /**
     * Ties a presentation to the activity that shows it: when the presentation is popped, the
     * activity closes.
     */
    class ActivityBase extends Base {
        /**
         * The activity this listener closes; it is used only in onPopped.
         */
        private final Activity activity;

        public ActivityBase(Activity activity) {
            this.activity = activity;
        }

        /**
         * Only popping closes the activity; pushes, transitions and state changes stay the no-ops
         * inherited from Base.
         */
        @Override
        public void onPopped(VideoPresentation presentation, @Nullable VideoPresentation previous) {
            // A pop that arrives while the activity is already finishing leaves it as it is,
            // instead of calling finish again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
