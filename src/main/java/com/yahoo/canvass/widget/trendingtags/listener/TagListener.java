/*
 * An empty interface that TrendingTagsView implements and TagView accepts.
 */
package com.yahoo.canvass.widget.trendingtags.listener;

public interface TagListener {
}
