/*
 * Checks ExperimentManager's handling of on-device bucket picks: mergeSelections lays picks over
 * defaults, and applySelections sets or clears each entry's selectedVariant and stores the picks
 * through IOUtils. The manager works on the entries held by the ConfigUpdater it is given, so the
 * test places one entry in that updater before applying picks. The three applySelections calls
 * build on each other and must run in order.
 */
package com.yahoo.android.yconfig.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yahoo.android.yconfig.YConfigEnvironment;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.params.ParamResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Bucket selection on the device: a pick overrides the default selection, picking the assigned
 * bucket clears the override, and picks are stored for the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BucketSelectionTest {

    @Test
    public void picksOverrideDefaultsAndAreStored() throws Exception {
        JSONObject defaults = new JSONObject().put("onboarding", "long").put("player", "exo");
        JSONObject picks = new JSONObject().put("onboarding", "short");
        // A key in picks wins (onboarding becomes short); a key only in defaults stays (player
        // remains exo).
        JSONObject merged = ExperimentManager.mergeSelections(defaults, picks);
        assertEquals("short", merged.getString("onboarding"));
        assertEquals("exo", merged.getString("player"));

        Context context = RuntimeEnvironment.getApplication();
        // IOUtils is initialised with the context before readBucketSelection is used below.
        IOUtils.init(context);
        ConfigUpdater updater = new ConfigUpdater();
        ExperimentManager manager = new ExperimentManager(context, new FetchSettings(context),
                YConfigEnvironment.PRODUCTION, new ArrayList<CustomParam>(), updater,
                new ParamResolver(context, new ArrayList<CustomParam>(), YConfigEnvironment.PRODUCTION));
        ConfigEntry onboarding = new ConfigEntry();
        onboarding.name = "onboarding";
        // The assigned bucket is long, so picking long matches it and picking short overrides it.
        onboarding.assignedVariant = "long";
        onboarding.variants = new HashMap<>();
        updater.setEntries(Collections.singletonList(onboarding));

        // short differs from the assigned long, so it becomes the selected variant and is stored.
        manager.applySelections(new JSONObject().put("onboarding", "short"));
        assertEquals("short", onboarding.selectedVariant);
        assertEquals("short", IOUtils.readBucketSelection().getString("onboarding"));

        // Picking the assigned long clears selectedVariant to null, yet long is still what gets
        // stored.
        manager.applySelections(new JSONObject().put("onboarding", "long"));
        assertNull(onboarding.selectedVariant);
        assertEquals("long", IOUtils.readBucketSelection().getString("onboarding"));

        // as at start: the defaults merged with the stored picks, where a cleared pick is stored as null
        manager.applySelections(ExperimentManager.mergeSelections(new JSONObject().put("onboarding", "short"),
                new JSONObject().put("onboarding", JSONObject.NULL)));
        // The null pick merged over short leaves a JSON null; applying it sets the ___none___
        // marker instead of null, and the stored pick stays null.
        assertEquals("___none___", onboarding.selectedVariant);
        assertTrue(IOUtils.readBucketSelection().isNull("onboarding"));
    }
}
