package com.yahoo.analytics.impl;

import android.content.Context;

import com.yahoo.executor.ActorSystem;
import com.yahoo.executor.ThreadConfinedExecutor;
import com.yahoo.analytics.tracking.model.Callbacks.FlushCallback;
import com.yahoo.analytics.tracking.model.Event;
import com.yahoo.analytics.tracking.model.EventBuffer;

import java.util.Properties;

/**
 * Class used as both memory buffer and flush memory to disk
 */
public final class InMemorySerializer extends ThreadConfinedExecutor {

    /**
     * The event buffer
     */
    protected EventBuffer buffer;

    /**
     * The maximum number of events to flush in memory before triggering a flush to disk
     */
    protected int maxInMemoryEvents;

    /**
     * Number of early flushes triggered by the small batch threshold.
     */
    protected int flushCount = 0;

    protected FileSerializer fileSerializer;

    private final int maxRetries = 3;

    /**
     * Constructor for a event buffer
     *
     * @param executor The actor system
     * @param serializer Referecnce to the fileSerializer to write data to disk
     */
    public InMemorySerializer(final ActorSystem executor,  final FileSerializer serializer, final Properties props, final Context context) {
        // Setup runs as a task on this executor, so buffer, fileSerializer and maxInMemoryEvents
        // are only assigned from this executor's thread, like every other task in the class.
        super("NetworkSerializer", executor);
        this.submit(new Runnable() {
            @Override
            public void run() {
                fileSerializer = serializer;
                EventBuffer.init(context);
                buffer = new EventBuffer();
                try {
                    if (props.containsKey("YI13NConfigOptionInMemoryMaxEvents")) {
                        // A value that is not an integer makes parseInt throw. The catch below
                        // then leaves maxInMemoryEvents at 0.
                        maxInMemoryEvents = Integer.parseInt(props.get("YI13NConfigOptionInMemoryMaxEvents").toString());
                    }
                } catch (Exception ex) {
                    Logger.warn("MemoryBuffer", "Max in-memory event count value not passed in correctly");
                }

                // A missing, unparseable, zero or negative setting all end up as 100.
                if (maxInMemoryEvents <= 0) {
                    maxInMemoryEvents = 100;
                }
            }
        });
    }

    /**
     * Add the event to the buffer and handle the flush criteria.
     *
     * @param event The event to add.
     */
    protected final void addEvent(final Event event) {
        final InMemorySerializer self = this;
        this.submit(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    buffer.add(event);
                    Logger.info("MemoryBuffer", "Event has been added to the event buffer");
                }

                // Flush small batches early, at most a few times until the count is reset.
                if (flushCount <= 5 && buffer.size() >= 3) {
                    self.flushToDisk(null);

                    flushCount++;
                }

                // The flush above is only queued, so the buffer is not yet empty here. A second
                // queued flush finds the swapped-in empty buffer and does nothing.
                if (buffer.size() >= maxInMemoryEvents) {
                    self.flushToDisk(null);
                }
            }
        });
    }

    /**
     * Setting the count back to 0 re-enables the small-batch early flushes.
     */
    protected final void resetFlushCount() {
        this.submit(new Runnable() {
            @Override
            public void run() {
                flushCount = 0;
            }
        });
    }

    /**
     * Flush data from memory to disk
     *
     * @param callback Callback to receive message when flush is complete.
     */
    protected final void flushToDisk(final FlushCallback callback) {
        Logger.info("MemoryBuffer", "FlushToDisk has been triggered");
        final InMemorySerializer self = this;
        this.submit(new Runnable() {
            @Override
            public void run() {
                // On an empty buffer nothing is written and the callback is called with 0.
                if (buffer.size() > 0) {
                    // Swap in a fresh buffer before writing the old one
                    final EventBuffer oldBuffer = buffer;
                    // Events added while the write is pending go into the new buffer, not this
                    // batch.
                    buffer = new EventBuffer();
                    fileSerializer.writeBatch(oldBuffer, new FlushCallback() {
                        private int writes = 1;

                        @Override
                        public void onResult(final int status) {
                            // A failed write is tried again, up to maxRetries writes in all,
                            // before its result is passed on.
                            if (status != 0 && writes++ < maxRetries) {
                                fileSerializer.writeBatch(oldBuffer, this);
                                return;
                            }
                            // The file result is posted back onto this executor, so the caller's
                            // callback and the clear run on its thread.
                            self.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(status);
                                    }

                                    // Status 0 is the success value; FileSerializer also reports 0
                                    // for an empty buffer.
                                    if (status == 0) {
                                        oldBuffer.clear();
                                    }
                                }
                            });
                        }
                    });
                } else if (callback != null) {
                    callback.onResult(0);
                }
            }
        });


    }

}
