package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yahoo.push.comet.NotificationType;
import com.yahoo.push.comet.api.MessageListener;

import org.json.JSONObject;

/**
 * A wrapper for a MessageListener that uses a persistent store to
 * filter out duplicate messages.
 */
final class DeduplicatingListener implements MessageListener {
  private MessageListener delegate;
  private PushMessageDedup store;

  /**
   * Store the delegate and a Dedup implementation.
   *
   * @param delegate Any message listener.
   * @param context  A context for the dedup store.
   */
  DeduplicatingListener(@NonNull final MessageListener delegate,
                        @NonNull final Context context) {
    this.delegate = delegate;
    store = PushMessageDedup.getInstance(context);
  }

  /**
   * Pass-through to delegate. If already seen, this is a no-op.
   */
  @Override
  final public void onMessage(String tag, NotificationType notificationType, @NonNull JSONObject mergedMsg) {
    // Null messages are ignored. A message is marked seen before the delegate runs. If the
    // delegate fails, the same message still counts as a duplicate later.
    if (mergedMsg != null && !store.isDuplicate(mergedMsg)) {
      store.markSeen(mergedMsg);
      delegate.onMessage(tag, notificationType, mergedMsg);
    }
  }
}
