/*
 * Starts OptInActivity through Robolectric with an explicit intent, waits for its experiment list
 * to get an adapter, then clicks Cancel and checks that the activity finishes. The adapter arrives
 * only after work that idling the looper alone does not finish, so the test alternates draining
 * the main looper with short sleeps.
 */
package com.yahoo.android.yconfig.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.yahoo.android.yconfig.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The opt-in screen, opened by an explicit intent, loads the experiments from the config
 * service into its list; Cancel closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OptInActivityTest {

    @Test
    public void opensByIntentAndListsExperiments() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptInActivity.class);
        // setup runs the activity through create, start and resume, so its views exist.
        ActivityController<OptInActivity> controller = Robolectric.buildActivity(OptInActivity.class, intent).setup();
        OptInActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.experiment_list);

        // Polls for up to 30 s: each pass runs posted main-looper work, then sleeps 50 ms so
        // loading can progress.
        long until = System.currentTimeMillis() + 30000;
        while (list.getAdapter() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails if the adapter never arrived within the 30 s.
        assertNotNull(list.getAdapter());

        activity.findViewById(R.id.btn_cancel).performClick();
        // The Cancel click finishes the activity before performClick returns.
        assertTrue(activity.isFinishing());
    }
}
