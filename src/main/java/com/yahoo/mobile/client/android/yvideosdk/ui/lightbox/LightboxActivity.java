/*
 * Hosts a full-screen video lightbox for a seed video and a list of video ids carried in the
 * launch intent. The static getIntent builders write the id list, experience name, autoplay
 * preference and mode into extras. The presentation-based builders also park the live presentation
 * in the static VIDEO_MAP keyed by video id, and onCreate hands that map to the Dagger component
 * through LightboxModule. onCreate reads the extras and runs injectActivity before it uses
 * mAutoPlayManager, mLightboxPresenter and the other package-visible fields, which the class never
 * assigns itself. Later lifecycle callbacks forward to the presenter and the autoplay manager. On
 * finishing, the seed and every mapped presentation are popped and destroyed. On API 26+, when the
 * activity is the root of its own task, back presses and started activities are redirected to the
 * task recorded in persistentTaskId.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerLightboxComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AudioOnlyPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.AppTaskUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LightboxActivityScope
public class LightboxActivity extends FragmentActivity {

    /**
     * The 16:9 fallback used by enterPipMode when there is no player or the video ratio is
     * unusable.
     */
    private static final int DEFAULT_HEIGHT = 9;
    private static final int DEFAULT_WIDTH = 16;

    /**
     * The minimum is the reciprocal of the maximum (1 / 2.39 ≈ 0.41841), so very wide and very
     * tall videos are bounded symmetrically before being passed as a PiP aspect ratio.
     */
    private static final double MAX_ASPECT_RATIO = 2.39;
    private static final double MIN_ASPECT_RATIO = .41841;

    /**
     * Intent and saved-state keys; the builders below and onCreate must use the same strings, or
     * onCreate silently falls back to its defaults.
     */
    private static final String EXTRA_AUTOPLAY_PREFERENCE = "yahoo.autoplay_preference";
    private static final String EXTRA_LAUNCH_IN_PIP = "yahoo.launch_in_pip";
    private static final String EXTRA_LAUNCH_IN_LANDSCAPE = "yahoo.launch_in_landscape";
    private static final String EXTRA_PERSISTENT_TASK_ID = "yahoo.origin_persistent_task_id";
    private static final String EXTRA_EXPERIENCE_NAME = "yahoo.video.experience_name";

    /**
     * Shows a single video without suggestions.
     */
    public static final String SINGLE_VIDEO = "single-video";

    /**
     * includes a toolbar and related videos but no next video prompt or autoplay.
     */
    public static final String RELATED_VIDEOS = "related-videos";

    /**
     * Continuous play of the next video.
     */
    public static final String CONT_PLAY = "cont-play";

    /**
     * A list has been provided by the client in addition to the seed id. The seed id is expected to exist within
     * the provided list in a position that allows any necessary neighbors to exist.
     */
    public static final String CLIENT_PROVIDED = "client-provided";

    /**
     * Extra Lightbox videos mode, to be added to returned intent, and extras for starting.
     */
    public static final String EXTRA_LIGHTBOX_VIDEOS = "yahoo.lightbox_videos";

    /**
     * The Extra Lightbox video list, should be added to extras for starting.
     */
    public static final String EXTRA_LIGHT_BOX_VIDEO_LIST = "yahoo.lightbox_video_list";

    /**
     * Source-only marker on mode parameters; it has no members and enforces nothing at runtime, so
     * any string is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LightboxVideosMode {}


    /**
     * Chooses the launch variant in getIntent(context, seed, ui); PORTRAIT has no case there and
     * yields the plain intent.
     */
    public enum LightBoxActivityUi {
        PORTRAIT, LANDSCAPE, PIP
    }

    /**
     * Shared by every instance in the process and keyed by video id. It is filled by
     * getIntent(context, seed), read through LightboxModule during injection, and emptied only by
     * destroyLaunchedPresentations.
     */
    private static final Map<String, VideoPresentation> VIDEO_MAP = new HashMap<>();

    @Nullable
    YVideoToolbox mSeedToolbox;
    @NonNull
    VideoPresentation seedPresentation;

    PopOutManager mPopOutManager;

    LightboxVideoFactory mLightboxVideoFactory;

    LightboxPresenter mLightboxPresenter;

    AutoPlayManager mAutoPlayManager;

    CastPopoutManager mCastPopoutManager;

    boolean mCrashManagerAvailable;

    private OrientationEventListener mOrientationListener;

    /**
     * Starts at 0. An orientation request is only issued after the sensor angle moves more than 30
     * degrees from the last accepted angle.
     */
    private int lastAngle;

    private String mExperienceName;

    /**
     * The id of the task this activity was started in. It stays 0 when the activity was its task's
     * root at creation. It is written to saved state so getParentTask still works after
     * recreation.
     */
    private int persistentTaskId;

    /**
     * Posted 3000 ms after the last touch, or after the system bars reappear in landscape. The
     * isFinishing check prevents a late run from touching the window or presenter after finish.
     */
    private Runnable mHideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                hideSystemUi();
                mLightboxPresenter.hideControls();
            }
        }
    };

    private String mLightboxVideosMode;
    private List<String> mVideoUUIDList;

    /**
     * Gets a Lightbox intent with a provided video presentation. The given video
     * presentation must have a valid, loaded player set. The presentation must
     * be active, in the same process, and have been populated with necessary
     * resources and listeners expected by the Lightbox.
     */
    public static Intent getIntent(final Context context, final VideoPresentation seed) {
        // The seed's player must already have video info. Its id becomes both the single list
        // entry and the VIDEO_MAP key, so a second seed with the same id replaces the first in the
        // map.
        final String seedId = seed.getPlayer().getVideoInfo().getVideoId();
        final Intent intent = getIntent(context, seedId, seed.getExperienceName(), seed.isAutoPlay(), seed.getLightboxVideosMode());
        // Stored after the intent is built; the entry is only consumed when the new activity
        // injects itself in onCreate.
        VIDEO_MAP.put(seedId, seed);
        return intent;
    }

    /**
     * Gets a Lightbox intent with a provided video presentation, starting in a specified mode. The given video
     * presentation must have a valid, loaded player set. The presentation must
     * be active, in the same process, and have been populated with necessary
     * resources and listeners expected by the Lightbox.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static Intent getIntent(final Context context, final VideoPresentation seed, final LightBoxActivityUi ui) {

        // A null ui throws NullPointerException from the enum switch before any intent is built.
        switch (ui) {
            case PIP:
                return getIntent(context, seed).putExtra(EXTRA_LAUNCH_IN_PIP, true);

            case LANDSCAPE:
                return getLandscapeLaunchIntent(context, seed);
        }

        return getIntent(context, seed);
    }


    public static Intent getLandscapeLaunchIntent(final Context context, final VideoPresentation seed) {
        // onCreate turns this flag into a locked landscape orientation request before injection
        // and layout.
        return getIntent(context, seed).putExtra(EXTRA_LAUNCH_IN_LANDSCAPE, true);
    }

    /**
     * Gets a lightbox intent for a single seed video with the given lightbox videos mode.
     */
    public static Intent getIntent(final Context context,
                                   final String seedId,
                                   final String experienceName,
                                   final boolean autoPlay,
                                   @LightboxVideosMode final String lightboxMode) {
        final Intent intent = getIntent(context, seedId, experienceName, autoPlay);
        // Adds the mode on top of the single-id intent; without it onCreate falls back to
        // RELATED_VIDEOS on a fresh launch.
        intent.putExtra(EXTRA_LIGHTBOX_VIDEOS, lightboxMode);
        return intent;
    }

    public static Intent getIntent(final Context context,
            final ArrayList<String> reels,
            final String experienceName,
            final boolean autoPlay,
            @LightboxVideosMode final String lightboxMode) {
        // Rejected here so the caller fails fast, instead of the activity starting and then
        // bailing out in onCreate.
        if (reels == null || reels.isEmpty()) {
            throw new IllegalArgumentException("video list cannot be null or empty");
        }

        // Unlike the presentation-based builders, nothing is put into VIDEO_MAP, so the lightbox
        // has only ids to work from.
        return new Intent(context, LightboxActivity.class)
                .putStringArrayListExtra(EXTRA_LIGHT_BOX_VIDEO_LIST, reels)
                .putExtra(EXTRA_EXPERIENCE_NAME, experienceName)
                .putExtra(EXTRA_AUTOPLAY_PREFERENCE, autoPlay)
                .putExtra(EXTRA_LIGHTBOX_VIDEOS, lightboxMode);
    }

    public static Intent getIntent(final Context context,
            final String seedId,
            final String experienceName,
            final boolean autoPlay) {
        if (seedId == null) {
            throw new IllegalArgumentException("seedId cannot be null");
        }

        // Wraps the single id in a one-element list so onCreate reads every launch the same way;
        // the cast below holds because the list is created as an ArrayList.
        final List<String> reels = new ArrayList<>();
        reels.add(seedId);

        return new Intent(context, LightboxActivity.class)
                .putStringArrayListExtra(EXTRA_LIGHT_BOX_VIDEO_LIST, (ArrayList<String>) reels)
                .putExtra(EXTRA_EXPERIENCE_NAME, experienceName)
                .putExtra(EXTRA_AUTOPLAY_PREFERENCE, autoPlay);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to the experience name "lightbox" when the extra is absent.
        mExperienceName     = getIntent().getExtras().getString(EXTRA_EXPERIENCE_NAME, String.valueOf("lightbox"));
        mVideoUUIDList      = getIntent().getStringArrayListExtra(EXTRA_LIGHT_BOX_VIDEO_LIST);

        // A restored instance resumes in the cont play mode
        if (savedInstanceState == null) {
            // Only a fresh launch honours the requested mode; a recreated instance is forced into
            // CONT_PLAY.
            mLightboxVideosMode = getIntent().getExtras().getString(EXTRA_LIGHTBOX_VIDEOS, String.valueOf(RELATED_VIDEOS));
        } else {
            mLightboxVideosMode = CONT_PLAY;
        }

        // If we were given nothing, then bail
        if (mVideoUUIDList == null || mVideoUUIDList.isEmpty()){

            if (mCrashManagerAvailable) {
                YCrashManager.leaveBreadcrumb("Launched with mode: " + mLightboxVideosMode);
                YCrashManager.logHandledException(new IllegalArgumentException("Attempt to launch LB without a seed id."));
            }

            finish();
        }

        Intent intent = getIntent();
        // The PiP flag is read here but only acted on at the end of onCreate, and only when
        // savedInstanceState is null.
        boolean launchInPip = intent.getBooleanExtra(EXTRA_LAUNCH_IN_PIP, false);
        boolean launchInLandscape = getIntent().getBooleanExtra(EXTRA_LAUNCH_IN_LANDSCAPE, false);

        if (launchInLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Must run after mExperienceName, mLightboxVideosMode and mVideoUUIDList are set, since
        // LightboxModule receives them. It must also run before any injected field is touched
        // below.
        injectActivity();

        // Initialize the Cast SDK.
        YVideoSdk.getInstance().initializeCastManager(getApplicationContext());

        // A missing preference reads as false, disabling autoplay; the network preference on the
        // next line is always forced to AUTOPLAY_ALWAYS regardless of extras.
        final boolean autoPlayEnabled = getIntent().getExtras().getBoolean(EXTRA_AUTOPLAY_PREFERENCE);
        mAutoPlayManager.setAutoplayNetworkPreference(AutoPlayManager.AUTOPLAY_ALWAYS);
        mAutoPlayManager.setAutoplayEnabled(autoPlayEnabled);

        setContentView(mLightboxPresenter.getViewLayout());
        mLightboxPresenter.onCreate();

        mPopOutManager.pop();
        mCastPopoutManager.pop();

        mOrientationListener = mLightboxVideoFactory.createOrientationEventListener(this, new LightboxVideoFactory.OrientationCallback() {
            @Override
            public void onOrientationChanged(final int angle) {
                if (!isFinishing()) {
                    // Example: with lastAngle 0, an angle of 20 is ignored, while 90 differs by 90
                    // > 30 and triggers an orientation request, making lastAngle 90. An unknown
                    // orientation returns without updating lastAngle.
                    final int orientation = ActivityUtil.angleToOrientation(angle);
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return;
                    }

                    if (Math.abs(angle - lastAngle) > 30) {
                        setRequestedOrientation(orientation);
                        lastAngle = angle;
                    }
                }
            }
        });

        // Lets the video draw behind translucent status and navigation bars across the whole
        // screen.
        getWindow().addFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS
                | LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Runs when the fullscreen flag is cleared in landscape, meaning the bars came
                // back. Controls are shown and the 3 s hide timer restarts; removeCallbacks first
                // ensures at most one pending hide.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && isLandscapeOrientation()) {
                    mLightboxPresenter.showControls();
                    View decorView = getWindow().getDecorView();
                    decorView.removeCallbacks(mHideControlsRunnable);
                    decorView.postDelayed(mHideControlsRunnable, 3000);
                }
            }
        });

        if (savedInstanceState == null) {
            // Records the current task id only on API 26+ when this activity is not the task's
            // root, which is the case where a parent task exists to return to later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getCurrentTask() != null && !isTaskRoot()) {
                persistentTaskId = getCurrentTask().getTaskInfo().persistentId;
            }
        } else {
            // A restored instance keeps the id saved by onSaveInstanceState; before API 26 nothing
            // was saved and getInt yields 0.
            persistentTaskId = savedInstanceState.getInt(EXTRA_PERSISTENT_TASK_ID);
        }

        // Prevents a recreated activity from entering picture-in-picture again.
        configureSeedPresentation(launchInPip && savedInstanceState == null);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        mLightboxPresenter.onPipModeChanged(isInPictureInPictureMode);
    }

    private boolean isLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onResume() {
        super.onResume();
        mLightboxPresenter.onResume();
        mAutoPlayManager.onResume();
        mOrientationListener.enable();
    }

    @Override
    public void onPause() {
        super.onPause();

        mOrientationListener.disable();

        // Autoplay is paused when this activity shares another task or is finishing. As a task
        // root that is not finishing, such as in PiP, autoplay keeps running until onStop.
        if (!isTaskRoot() || isFinishing()) {
            mAutoPlayManager.onPause();
        }

        // When finishing inside another task, teardown of the presenter, autoplay manager and
        // launched presentations already happens at pause. An AudioOnlyPresentation seed is first
        // marked inactive.
        if (isFinishing() && !isTaskRoot()) {
            if (seedPresentation instanceof AudioOnlyPresentation) {
                seedPresentation.setIsActive(false);
            }

            mLightboxPresenter.onDestroy();
            mAutoPlayManager.onDestroy();

            destroyLaunchedPresentations();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only a task root pauses autoplay here; non-root instances already did so in onPause.
        if (isTaskRoot()) {
            mAutoPlayManager.onPause();

            // If we're not in PIP and we lose focus
            // then we should finish and remove ourself from recents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && !isInPictureInPictureMode()
                    && !hasWindowFocus()) {
                AppTask task = getCurrentTask();

                if (task != null) {
                    task.finishAndRemoveTask();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only on API 26+, matching the API level at which persistentTaskId is ever set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            outState.putInt(EXTRA_PERSISTENT_TASK_ID, persistentTaskId);
        }
    }

    @Override
    public void onDestroy() {
        mLightboxPresenter.onDestroy();
        mAutoPlayManager.onDestroy();

        // A configuration-change recreation is not finishing, so the presentations and VIDEO_MAP
        // survive for the new instance.
        if (isFinishing()) {
            destroyLaunchedPresentations();
        }

        super.onDestroy();
    }

    private void destroyLaunchedPresentations() {
        if (seedPresentation.isPresenting()) {
            YVideoToolbox seedToolbox = seedPresentation.getPlayer();
            // The seed's toolbox is destroyed here only when pop returns null; a non-null result
            // leaves the toolbox alive.
            if (seedPresentation.pop() == null) {
                seedToolbox.destroy();
            }
            seedPresentation.destroy();
        }
        for (VideoPresentation suggested : VIDEO_MAP.values()) {
            suggested.pop();
            suggested.destroy();
        }

        // Empties the process-wide map so a later launch does not see presentations that were just
        // destroyed.
        VIDEO_MAP.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mLightboxPresenter.onConfigurationChanged(newConfig);

        // Landscape hides the bars and controls at once; portrait cancels any pending hide so the
        // bars are not hidden again after rotating back.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUi();
            mLightboxPresenter.hideControls();
        } else {
            getWindow().getDecorView().removeCallbacks(mHideControlsRunnable);
            showSystemUi();
        }
    }

    @Override
    public void onBackPressed() {
        // Only on API 26+ as a task root; every other case uses the default back behaviour.
        if (isTaskRoot() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final AppTask task = getParentTask();
            // With no recorded parent task, this task is removed and the app's launcher activity
            // is started in a new task, if the package has one.
            if (task == null) {
                // bring full app to back stack
                finishAndRemoveTask();
                final Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                if (intent != null) {
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return;
            }
            // In PiP the default back handling applies; otherwise this task is removed and the
            // parent task is brought forward.
            if (!isInPictureInPictureMode()) {
                finishAndRemoveTask();
                try {
                    task.moveToFront();
                } catch (SecurityException e) {
                    // moving the parent task to the front is not permitted
                }
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        mLightboxPresenter.onUserLeave();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch in landscape restarts the 3 s countdown, so controls stay up while the user
        // interacts.
        if (isLandscapeOrientation()) {
            View decorView = getWindow().getDecorView();
            decorView.removeCallbacks(mHideControlsRunnable);
            decorView.postDelayed(mHideControlsRunnable, 3000);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showSystemUi() {
        // Keeps the same layout flags as hideSystemUi so the content stays laid out full screen
        // and only the bars toggle, without a relayout jump.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void playNextVideo(final @Nullable String nextVideoId) {
        // Pure delegation; a null id is passed through to the presenter unchanged.
        mLightboxPresenter.playNextVideo(nextVideoId);
    }

    protected void injectActivity() {
        DaggerLightboxComponent.builder()
                .yVideoSdkComponent(YVideoSdk.getInstance().component())
                .lightboxModule(new LightboxModule(
                                this,
                                VIDEO_MAP,
                                mExperienceName,
                                mLightboxVideosMode,
                                mVideoUUIDList))
                .lightboxToolbarModule(YVideoSdk.getInstance().getLightboxToolbarModule())
                .build()
                .inject(this);
    }

    private void configureSeedPresentation(boolean launchInPip) {

        // A seed without a player skips both PiP entry and playback resumption.
        YVideoToolbox player = seedPresentation.getPlayer();

        if (player != null) {

            // Did we get launched in PIP already?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && launchInPip) {
                enterPipMode(seedPresentation.getContainer(), player);
                mLightboxPresenter.onPipModeChanged(true);
            }

            // Playback resumes whenever the seed was paused, whether or not PiP was entered.
            if (player.isPaused()) {
                player.play();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void enterPipMode(FrameLayout container, YVideoToolbox player) {
        // Determine aspect ratio to pass when entering pip mode.
        Rect sourceRectHint = new Rect();
        // Without a container, no source rect hint is given and only the aspect ratio is used.
        if (container != null) {
            // Obtain the on-screen bounds of the container
            WindowUtils.getAbsoluteGlobalRect(container, sourceRectHint);
        }

        // Example: 1920×1080 gives about 1.78, which is kept; 1080×3000 gives 0.36 < 0.41841,
        // which becomes 16:9. A zero height yields infinity or NaN and also falls back to 16:9.
        int videoWidth = player == null ? DEFAULT_WIDTH : player.getVideoWidth();
        int videoHeight = player == null ? DEFAULT_HEIGHT : player.getVideoHeight();

        Rational aspectRatio = new Rational(videoWidth, videoHeight);
        if (aspectRatio.doubleValue() < MIN_ASPECT_RATIO || aspectRatio.doubleValue() > MAX_ASPECT_RATIO || Double.isNaN(aspectRatio.doubleValue())) {
            aspectRatio = new Rational(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }

        // If the system refuses PiP, the lightbox finishes instead of staying full screen.
        if (!enterPictureInPictureMode(new PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .setSourceRectHint(container == null ? null : sourceRectHint)
                .build())) {
            finish();
        }
    }


    @Nullable
    public VideoPresentation getPipPresentation() {
        return mLightboxPresenter.getPipPresentation();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
      // On API 26+ as task root with a parent task, the intent is started there, and this task is
      // removed unless it is in picture-in-picture. The request code is not passed on in that
      // branch.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTaskRoot()) { // needed to short circuit for API < 26
          // Both task lookups can return null; a missing parent falls back to the normal start
          // with the request code kept.
          final AppTask task = getParentTask();
          if (task != null) {
              final AppTask currentTask = getCurrentTask();
              if (currentTask != null && !isInPictureInPictureMode()) {
                  currentTask.finishAndRemoveTask();
              }
              task.startActivity(this, intent, options);
          } else {
              super.startActivityForResult(intent, requestCode, options);
          }
      } else {
          // An intent with no action closes this lightbox after launching; an intent with any
          // action leaves it open beneath the started activity.
          final boolean isTopActivity = (intent.getAction() == null);
          super.startActivityForResult(intent, requestCode, options);
          if (isTopActivity) {
        /*
         * For the activity to appear as the top activity of the new task's stack,
         * Intent.ACTION_MAIN and Intent.CATEGORY_LAUNCHER must be set on the intent
         * that starts the task's activity;
         */
              finish();
          }
      }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    private AppTask getParentTask() {
        // Looks up the task by the recorded persistentTaskId; every caller treats null as having
        // no parent to return to.
        return AppTaskUtil.getAppTask(this, persistentTaskId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    private AppTask getCurrentTask() {
        // Every caller checks for null before using the result.
        return AppTaskUtil.getAppTask(this);
    }
}
