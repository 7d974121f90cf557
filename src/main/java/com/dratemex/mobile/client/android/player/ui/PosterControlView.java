/*
 * Shows the poster image of the bound player's current media item and hides it once playback
 * renders a frame. bind() moves a playback listener from the old player to the new one. That
 * listener sets visibility on idle, initializing, initialized and frame events, and reloads the
 * poster when the content changes. Every load goes through setPosterUrl, which skips, cancels or
 * starts an asynchronous BitmapLoader request. The results arrive in onLoadingComplete or
 * onLoadFailed. Any pending request is cancelled on detach, and the stored URL is requested again
 * on attach.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;

/**
 * Loads the poster image of the current media item.
 * It hides itself once the first frame is rendered.
 */
public class PosterControlView extends AppCompatImageView implements MediaPreloader, BitmapLoader.LoadCallback{
    /**
     * URL of the poster last requested, or null when no poster is set. It is set before loading
     * starts so a finished load can be matched against it.
     */
    private String posterUrl;
    @Nullable private BitmapLoader imageLoader;
    /**
     * Non-null while a load is in flight. setPosterUrl uses it to avoid starting a duplicate load.
     */
    @Nullable private BitmapLoader.Cancelable imageRequest;
    private final PlaybackListener.PlaybackListenerBroadcaster playerListener = new PosterStateListener();
    private VdmsPlayer player;

    final class PosterStateListener extends PlaybackListener.PlaybackListenerBroadcaster {

        @Override
        public final void onIdle() {
            super.onIdle();
            setVisibility(VISIBLE);
        }

        @Override
        public final void onInitializing() {
            super.onInitializing();
            setVisibility(VISIBLE);
        }

        @Override
        public final void onInitialized() {
            super.onInitialized();
            setVisibility(VISIBLE);
        }

        @Override
        public final void onFrame() {
            super.onFrame();
            // The first rendered frame hides the poster. The three earlier states show it again.
            setVisibility(GONE);
        }

        @Override
        public final void onContentChanged(int eventIndex, MediaItem mediaItems,
                                           BreakItem state) {
            super.onContentChanged(eventIndex, mediaItems, state);
            updatePosterFromItem(mediaItems);
        }
    }

    public PosterControlView(@NonNull Context context) {
        this(context, null);
    }

    public PosterControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default loader. setImageLoader can replace it, and a null loader turns every poster
        // request into a clear.
        imageLoader = new AsyncBitmapLoader(context);
    }

    public void setImageLoader(@Nullable BitmapLoader bitmapLoader){
        this.imageLoader = bitmapLoader;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling on detach leaves posterUrl set, so onAttachedToWindow can request the same
        // URL again.
        if(imageRequest != null){
            imageRequest.cancel();
            imageRequest = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // If the bitmap is already shown, setPosterUrl returns early. Otherwise it reloads the
        // stored URL.
        setPosterUrl(posterUrl);
    }

    @Override
    public void bind(@Nullable VdmsPlayer newPlayer) {
        // Moves the playback listener off the old player so it no longer changes this view.
        if(this.player != null){
            this.player.removePlaybackListener(playerListener);
        }

        this.player = newPlayer;
        if(player == null){
            return;
        }

        updatePosterFromItem(newPlayer.getCurrentMediaItem());
        // A view bound to a player that has already started playing begins hidden instead of
        // waiting for the next frame event.
        setVisibility(player.hasPlaybackBegun() ? GONE : VISIBLE);
        player.addPlaybackListener(playerListener);
    }

    private void updatePosterFromItem(MediaItem newMediaItem) {
        String poster;
        // A missing item or missing metadata yields a null poster, which clears the image.
        if (newMediaItem != null && newMediaItem.getMetaData() != null) {
            poster = newMediaItem.getMetaData().getPosterUrl();
        } else {
            poster = null;
        }

        setPosterUrl(poster);
    }

    @Override
    public void onLoadingComplete(String url, Bitmap loadedImage) {
        //check if it is the same image
        if(url.equals(posterUrl)) {
            setImageBitmap(loadedImage);
        }else {
            setImageBitmap(null);
        }
        imageRequest = null;
    }

    @Override
    public void onLoadFailed(Exception e) {
        // Failure clears the stored URL and the image, so a later call with the same URL starts a
        // new load.
        setPosterUrl(null);
        imageRequest = null;
    }

    /**
     * Works through four cases: an empty URL or no loader cancels and clears; the same URL with a
     * load pending returns; the same URL with a bitmap already shown returns; anything else
     * cancels the old request, clears the image and starts a new load. For example, switching from
     * URL a to URL b cancels a and loads b.
     */
    public void setPosterUrl(String url){
        if(TextUtils.isEmpty(url) || imageLoader == null){
            if(imageRequest != null){
                imageRequest.cancel();
                imageRequest = null;
            }

            posterUrl = null;
            setImageBitmap(null);
        }else{
            if(posterUrl != null && posterUrl.equals(url)){
                //if in progress, do nothing
                if(imageRequest != null){
                    return;
                    //if ready, do nothing
                }else{
                    Drawable drawable = getDrawable();
                    if(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null){
                        return;
                    }
                }
            }

            if(imageRequest != null){
                imageRequest.cancel();
                imageRequest = null;
            }

            setImageBitmap(null);

            posterUrl = url;
            imageRequest = imageLoader.load(url, this);
        }
    }

    @Override
    public void preload(@Nullable MediaItem mediaItem) {
        // An item without a usable poster URL clears the current poster rather than keeping the
        // previous one.
        if(mediaItem != null && mediaItem.getMetaData() != null && !TextUtils.isEmpty(mediaItem.getMetaData().getPosterUrl())){
            setPosterUrl(mediaItem.getMetaData().getPosterUrl());
        }else{
            setPosterUrl(null);
        }
    }
}
