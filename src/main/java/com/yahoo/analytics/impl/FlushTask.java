package com.yahoo.analytics.impl;

/**
 * Runnable that periodically flushes the queued yi13n events
 */
class FlushTask implements Runnable {

    final Yi13nImpl owner;
    
    public FlushTask(Yi13nImpl owner){
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Called on the timer thread; flush itself only submits work to the deferred queue.
        this.owner.flush();
    }
}
