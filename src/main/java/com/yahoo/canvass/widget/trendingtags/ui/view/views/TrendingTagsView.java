/*
 * A LinearLayout that inflates its trending-tags layout into itself, keeps the TagView and header
 * it contains, and registers itself as the TagView's listener. When it is detached from the
 * window, any held Disposable is disposed.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import com.yahoo.canvass.R;
import com.yahoo.canvass.widget.trendingtags.listener.TagListener;

import java.util.ArrayList;
import java.util.List;

public class TrendingTagsView extends LinearLayout implements TagListener {

    private List<String> tags = new ArrayList<>();
    private Disposable disposable;
    private TagView tagView;
    private TextView headerView;

    public TrendingTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    public TrendingTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews(context);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null-checked because the Disposable may never have been assigned.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void inflateViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned view is this view.
        final View layout = inflater.inflate(R.layout.canvass_trending_tags, this, true);

        tagView = (TagView) layout.findViewById(R.id.trending_tags_custom_view);
        headerView = (TextView) layout.findViewById(R.id.trending_tags_header);
        // This view implements TagListener, so it passes itself as the listener.
        tagView.setOnTagClickListener(this);
    }

}
