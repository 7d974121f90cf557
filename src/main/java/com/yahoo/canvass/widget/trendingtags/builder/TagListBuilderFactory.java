/*
 * A single shared factory instance that hands out a new TagListBuilder on every get() call.
 */
package com.yahoo.canvass.widget.trendingtags.builder;

public final class TagListBuilderFactory implements dagger.internal.Factory<TagListBuilder> {
    private static final TagListBuilderFactory INSTANCE = new TagListBuilderFactory();

    /**
     * Returns the singleton instance of this factory.
     */
    public static TagListBuilderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a separate builder with its own lists.
     */
    @Override public final TagListBuilder get() {
        return new TagListBuilder();
    }
}
