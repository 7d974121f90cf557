package com.dratemex.mobile.client.android.player;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Builds a VdmsPlayer for tests that answers the named getters from a map and gives the
 * default value (null, 0, false) for every other call.
 */
final class FakePlayers {
    private FakePlayers() {
    }

    static VdmsPlayer answering(Map<String, Object> answers) {
        return (VdmsPlayer) Proxy.newProxyInstance(VdmsPlayer.class.getClassLoader(),
                new Class<?>[]{VdmsPlayer.class}, (proxy, method, args) -> {
                    if (answers.containsKey(method.getName())) {
                        return answers.get(method.getName());
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == long.class) return 0L;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
                });
    }
}
