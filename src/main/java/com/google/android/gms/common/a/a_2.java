/*
 * Typed setting made of a key and a default value. Static factories pick a concrete subclass by
 * value type: Float, Integer, Long, String or Boolean.
 */
package com.google.android.gms.common.a;

public abstract class a_2<T>
{
    private static final Object c = new Object();
    private static a_3 d = null;
    private static int e = 0;
    private static String f = "com.google.android.providers.gsf.permission.READ_GSERVICES";
    private T g = null;
    /**
     * The key given at construction, fixed for the life of the instance.
     */
    protected final String a;
    /**
     * The default value given at construction, also fixed.
     */
    protected final T b;
    
    protected a_2(final String key, final T defaultValue) {
        this.a = key;
        this.b = defaultValue;
    }
    
    /**
     * Each overload returns the base type, so callers only see the value type and not which
     * subclass was built.
     */
    public static a_2<Float> a(final String key, final Float defaultValue) {
        return new e_2(key, defaultValue);
    }
    
    public static a_2<Integer> a(final String key, final Integer defaultValue) {
        return new d_2(key, defaultValue);
    }
    
    public static a_2<Long> a(final String key, final Long defaultValue) {
        return new c_2(key, defaultValue);
    }
    
    public static a_2<String> a(final String key, final String defaultValue) {
        return new f_2(key, defaultValue);
    }
    
    /**
     * This factory takes a primitive, so its default is never null. The other four accept
     * reference values that may be null.
     */
    public static a_2<Boolean> a(final String key, final boolean defaultValue) {
        return new b_2(key, defaultValue);
    }
    
    interface a_3
    {
    }
}
