// Stand-in for the Flurry ad SDK's GifImageView (not to be taken from a registry): an ImageView that shows an animated GIF (through Glide).
package com.flurry.android.ymadlite.widget.gif;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadGifImage(String url) {
        Glide.with(this).asGif().load(url).into(this);
    }
}
