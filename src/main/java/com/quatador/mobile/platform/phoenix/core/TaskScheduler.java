package com.quatador.mobile.platform.phoenix.core;

/**
 * Interface for scheduling tasks
 */
public interface TaskScheduler {
     /**
      * Start the scheduler
      */
    void start();

    /**
     * Post an execution task to the task scheduler
     * @param task
     */
    void post(Runnable task);
}
