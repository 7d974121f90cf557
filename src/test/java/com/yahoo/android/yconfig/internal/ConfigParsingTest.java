/*
 * Feeds hand-written config JSON to ExperimentParser.parseSelections with a ParamResolver for this
 * device in production and checks the resulting map of ConfigKey to value. Feature values are
 * keyed by app id and name, experiment values by the variant's outer and inner keys, and the
 * assigned bucket of each experiment is written into the buckets map passed in. The tests cover
 * device choices, keeping unassigned buckets out, a null value and version ranges.
 */
package com.yahoo.android.yconfig.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.yahoo.android.yconfig.YConfigEnvironment;
import com.yahoo.android.yconfig.internal.params.ParamResolver;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Parsing a config response: device-dependent choices resolve for this device (API level 35, a
 * phone, production), and an experiment contributes the values of its assigned bucket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigParsingTest {

    private static final String APP = "com.quatador.flamingo";

    @Test
    public void deviceChoicesAndAssignedBucketsResolve() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ParamResolver resolver = new ParamResolver(context, new ArrayList<CustomParam>(), YConfigEnvironment.PRODUCTION);
        // Keys starting with __ pick a value by a device property: __api_level by range,
        // __device_type by kind, __env by environment, with __def as the fallback.
        String json = "{\"feature\":{\"" + APP + "\":{"
                + "\"player\":{\"__api_level\":{\">=30\":\"exo\",\"__def\":\"legacy\"}},"
                + "\"old_player\":{\"__api_level\":{\"<21\":\"legacy\"}},"
                + "\"layout\":{\"__device_type\":{\"tablet\":\"grid\",\"smartphone\":\"list\"}},"
                + "\"host\":{\"__env\":{\"dogfood\":\"beta.example\",\"prod\":\"www.example\"}}}},"
                + "\"experiments\":{\"onboarding\":{\"assigned\":\"short\",\"variants\":{\"short\":"
                + "{\"onboarding\":{\"pages\":2}}}}}}";

        HashMap<String, String> buckets = new HashMap<>();
        // buckets is filled by parseSelections with each experiment's name mapped to its assigned
        // variant.
        HashMap<ConfigKey, Object> values = new ExperimentParser().parseSelections(resolver, json, null, buckets);

        // API level 35 satisfies >=30, so exo wins over the __def value legacy.
        assertEquals("exo", values.get(new ConfigKey(APP, "player")));
        // No range matches and there is no "__def": an empty value of the choices' shape.
        assertEquals(new HashMap<String, Object>(), values.get(new ConfigKey(APP, "old_player")));
        // The device is a phone, so the smartphone entry list is chosen.
        assertEquals("list", values.get(new ConfigKey(APP, "layout")));
        // PRODUCTION selects the prod entry, not dogfood.
        assertEquals("www.example", values.get(new ConfigKey(APP, "host")));
        // The variant's outer key onboarding and inner key pages form the key, and the number
        // stays the integer 2.
        assertEquals(2, values.get(new ConfigKey("onboarding", "pages")));
        assertEquals("short", buckets.get("onboarding"));
        // A name absent from the JSON gets no entry at all.
        assertFalse(values.containsKey(new ConfigKey(APP, "missing")));
    }

    @Test
    public void onlyTheAssignedBucketGivesItsValues() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ParamResolver resolver = new ParamResolver(context, new ArrayList<CustomParam>(), YConfigEnvironment.PRODUCTION);
        // Three variants of skin with only classic assigned; only neon has skin_glow.
        String json = "{\"experiments\":{\"skin\":{\"assigned\":\"classic\",\"variants\":{"
                + "\"classic\":{\"skin_color\":{\"string\":\"pink\"}},"
                + "\"neon\":{\"skin_color\":{\"string\":\"green\"},\"skin_glow\":{\"int\":3}},"
                + "\"mono\":{\"skin_color\":{\"string\":\"grey\"}}}}}}";

        HashMap<ConfigKey, Object> values = new ExperimentParser().parseSelections(resolver, json, null, new HashMap<String, String>());

        // The variant's outer key and inner key form the ConfigKey, here skin_color and string.
        assertEquals("pink", values.get(new ConfigKey("skin_color", "string")));
        // neon's extra key never appears, so unassigned variants contribute nothing.
        assertFalse(values.containsKey(new ConfigKey("skin_glow", "int")));
    }

    @Test
    public void aNullValueDoesNotStopTheParse() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ParamResolver resolver = new ParamResolver(context, new ArrayList<CustomParam>(), YConfigEnvironment.PRODUCTION);
        // banner is JSON null and comes before layout, so the parse must get past it.
        String json = "{\"feature\":{\"" + APP + "\":{\"banner\":null,\"layout\":\"list\"}}}";

        HashMap<ConfigKey, Object> values = new ExperimentParser().parseSelections(resolver, json, null, new HashMap<String, String>());

        // layout is still parsed after the null value.
        assertEquals("list", values.get(new ConfigKey(APP, "layout")));
    }

    @Test
    public void versionRangesCompareTheWholeVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<CustomParam> sdk = new ArrayList<>();
        // The app's custom param gives 2.5 as the version that __sdk_version ranges compare
        // against.
        sdk.add(new CustomParam(APP, "2.5"));
        ParamResolver resolver = new ParamResolver(context, sdk, YConfigEnvironment.PRODUCTION);
        String json = "{\"feature\":{\"" + APP + "\":{"
                + "\"newer\":{\"__sdk_version\":{\">=1.7\":\"yes\",\"__def\":\"no\"}},"
                + "\"older\":{\"__sdk_version\":{\"<=3.2\":\"yes\",\"__def\":\"no\"}}}}}";

        HashMap<ConfigKey, Object> values = new ExperimentParser().parseSelections(resolver, json, null, new HashMap<String, String>());

        // 2.5 against 1.7 is decided by 2 > 1, so >=1.7 holds though 5 < 7; against 3.2 by 2 < 3,
        // so <=3.2 holds though 5 > 2.
        assertEquals("yes", values.get(new ConfigKey(APP, "newer")));
        assertEquals("yes", values.get(new ConfigKey(APP, "older")));
    }
}
