/*
 * Instantiates the PlayerViewBehavior named by a class-name string, or DefaultPlayerViewBehavior
 * when the name is empty. Short names are qualified first. The class's (PlayerView, AttributeSet)
 * constructor is then resolved once per thread and cached by its full name.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.ui.widget.DefaultPlayerViewBehavior;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

final class PlayerViewBehaviorFactory {
    // parameter types of the behavior constructor
    static final Class<?>[] constructorArgTypes = new Class<?>[]{
            PlayerView.class, AttributeSet.class
    };

    /**
     * The cache is per thread, so lookups need no locking, and each thread resolves a given name
     * on its first use.
     */
    static final ThreadLocal<Map<String, Constructor<PlayerViewBehavior>>> constructorCache =
            new ThreadLocal<>();

    static final String defaultPackage;

    static {
        Package p = PlayerView.class.getPackage();
        defaultPackage = p == null ? null : p.getName();
    }

    static PlayerViewBehavior create(Context context, AttributeSet attrs, String clazzName,
                                     PlayerView view) {
        if (TextUtils.isEmpty(clazzName)) {
            return new DefaultPlayerViewBehavior(view, attrs);
        }
        // Example: ".MyBehavior" becomes the app package plus ".MyBehavior", and "Foo" becomes
        // PlayerView's package plus ".Foo"; other dotted names are used as given.
        if (clazzName.startsWith(".")) {
            clazzName = context.getPackageName() + clazzName;
        } else if (clazzName.indexOf('.') < 0 && !TextUtils.isEmpty(defaultPackage)) {
            clazzName = defaultPackage + '.' + clazzName;
        }
        try {
            Map<String, Constructor<PlayerViewBehavior>> cache = constructorCache.get();
            if (cache == null) {
                cache = new HashMap<>();
                constructorCache.set(cache);
            }
            Constructor<PlayerViewBehavior> c = cache.get(clazzName);
            if (c == null) {
                c = (Constructor<PlayerViewBehavior>)
                        Class.forName(clazzName, true, context.getClassLoader())
                                .getConstructor(constructorArgTypes);
                c.setAccessible(true);
                cache.put(clazzName, c);
            }
            return c.newInstance(view, attrs);
        } catch (Exception e) {
            throw new RuntimeException("Could not instantiate PlayerViewBehavior subclass "
                    + clazzName, e);
        }
    }
}
