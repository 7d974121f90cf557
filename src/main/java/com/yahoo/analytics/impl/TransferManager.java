package com.yahoo.analytics.impl;

import android.content.Context;

import com.yahoo.executor.ActorSystem;
import com.yahoo.analytics.tracking.EventParams;
import com.yahoo.analytics.tracking.model.Callbacks.ReadyCallback;
import com.yahoo.analytics.tracking.model.FileEntry;
import com.yahoo.analytics.tracking.model.Listeners.DataRefreshListener;
import com.yahoo.analytics.tracking.model.NetworkStore;
import com.yahoo.analytics.tracking.model.Store;
import com.yahoo.analytics.tracking.model.UploadRequest;
import com.yahoo.analytics.tracking.model.UploadResult;
import com.yahoo.analytics.tracking.model.VNodeNotification;
import com.yahoo.analytics.tracking.model.Yi13nUtils;
import com.yahoo.network.transfer.upload.vnode.config.UploadConfig;

import java.net.HttpURLConnection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Set;

/**
 * Tracks event files on disk by name. It uploads waiting files, deletes finished ones, and trims
 * the oldest waiting files when the count passes maxFileCount. fileMap and inFlightCount are only
 * touched from this executor.
 */
public final class TransferManager extends BaseSerializer implements DataRefreshListener {

    protected StoreSerializer uploader;

    /**
     * Provider of the files on disk
     */
    protected VNodeDataProvider fileProvider;

    protected Comparator fileComparator;

    /**
     * Count of files store in the file system when applciation starts.
     */
    protected int initialFileCount;

    /**
     * Maximum files to store across all sessions.
     */
    protected int maxFileCount;

    /**
     * Maximum number of uploads in flight at any given point
     */
    protected int maxConcurrentUploads = 10;

    /**
     * Current count of the number of files in flight to the collector.
     */
    protected int inFlightCount = 0;

    /**
     * Map of file names to their entries.
     */
    protected HashMap<String, FileEntry> fileMap;

    protected NetworkStore activeStore;

    private boolean initialized = false;

    public TransferManager(final String threadName, final ActorSystem taskQueue, final Properties config,
                           final Context context, final VNodeDataProvider fileProvider, final StoreSerializer uploader) {
        super(threadName, taskQueue, config, context);

        this.fileProvider = fileProvider;
        this.uploader = uploader;

        // A missing or unparseable value leaves 0, which the check below turns into 1500.
        try {
            if (config.containsKey("YI13NConfigOptionMaxFileCount")) {
                maxFileCount = Integer.parseInt(this.properties.get("YI13NConfigOptionMaxFileCount").toString());
            }
        } catch (Exception ex) {
            Logger.warn("TransferManager", "Max file count value not passed in correctly");
        }

        if (maxFileCount <= 0) {
            maxFileCount = 1500;
        }
    }

    /**
     * Load the files on disk once, report their count and process them.
     *
     * @param callback Receives the number of files found on disk.
     */
    protected final void onReady(final ReadyCallback callback) {
        // Only the first call loads the disk. Later calls report the same initial count and just
        // rerun processFiles.
        this.submit(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    fileMap = new HashMap<String, FileEntry>();
                    fileComparator = new FileNameComparator(TransferManager.this);
                    loadFilesFromDisk();
                    // This is captured once and not updated by later file notifications.
                    initialFileCount = fileMap.size();
                    initialized = true;
                }


                if (callback != null) {
                    callback.onResult(initialFileCount);
                }

                //It will first remove the old files(if any) and upload the existing files
                processFiles();
            }
        });
    }

    private void loadFilesFromDisk() {
        Logger.info("TransferManager", "Syncing from disk to in-memory dictionary");
        for (String fileName : fileProvider.listFiles()) {
            //Initially marking the state of the file as Waiting
            fileMap.put(fileName, new FileEntry(fileName, "TEST!!!!!", FileEntry.FileState.Waiting, 0, 0));
            Logger.info("TransferManager", "File added to the dictionary " + fileName);
        }
    }
    
    /**
     * Loop through the set of file entries and cause an upload if possible and needed.
     */
    protected final void processFiles() {
        try {
            Logger.info("TransferManager", "Process files has been called");
            if (fileMap.isEmpty()) {
                return;
            }

            Set<String> keySet = fileMap.keySet();

            // The empty check above also keeps the capacity at least 1, which PriorityQueue
            // requires. The queue holds a copy of the keys, so entries can be removed from fileMap
            // during the loop.
            final PriorityQueue<String> fileQueue = new PriorityQueue<String>(fileMap.size(), fileComparator);

            for (String key : keySet) {
                fileQueue.offer(key);
            }

            // Calculate the total number to delete: once over the limit, delete the excess plus a quarter
            // of the limit
            int totalDeleted = fileMap.size() - maxFileCount + maxFileCount / 4;
            totalDeleted = (fileMap.size() - maxFileCount > 0) ? totalDeleted : 0;

            if (totalDeleted > 0) {
                Logger.info("TransferManager", "GOING TO DELETE FILES. POTENTIAL NUM :" + totalDeleted);
            }

            // Upload waiting files, evict files in done or remove state
            boolean initStore = false;

            // The comparator yields the oldest timestamp first, so uploads and trimming both start
            // with the oldest files.
            while (!fileQueue.isEmpty()) {
                String fileName = fileQueue.poll();
                FileEntry fileEntry = fileMap.get(fileName);

                Logger.info("TransferManager", "In the Loop file :" + fileEntry.fileName + fileEntry.state);

                switch (fileEntry.state) {
                    case Waiting:
                        // Files over the concurrency cap, or found while offline, fall through to
                        // the trimming check.
                        if (inFlightCount < maxConcurrentUploads) {
                            //  Init the store to provide details about the connection
                            //  and platform
                            if (!initStore) {
                                // The store is rebuilt at most once per pass, and only if some
                                // file can be uploaded.
                                uploader.rebuildStore();
                                // StoreSerializer only ever assigns a NetworkStore, which the cast
                                // relies on.
                                activeStore = (NetworkStore) this.uploader.getStore();
                                initStore = true;
                            }

                            if (activeStore.connected) {
                                //Go and upload the file
                                uploadFile(fileName);
                                inFlightCount++;
                                fileEntry.state = FileEntry.FileState.InProgress;

                                // A file that starts uploading also counts toward the trimming
                                // quota, so fewer waiting files get deleted.
                                totalDeleted--;

                                // Skips the trimming check for a file that is now InProgress.
                                continue; // Advance to next entry in the map.
                            }
                            else {
                                // No connection at this time, we would just skip the upload
                                Logger.info("TransferManager", "No connection at this time, we would just skip the upload");
                            }
                        }

                        // Only Waiting files that were not sent on this pass are deleted to make
                        // space.
                        if (totalDeleted > 0) { // Need to delete the file to make space
                            fileEntry.state = FileEntry.FileState.Remove;
                            Logger.info("TransferManager", "DISK FULL. Need to delete file " + fileEntry.fileName);
                            evictOrRetry(fileEntry);
                            totalDeleted--;

                            // Log an event
                            EventParams params = new EventParams();
                            params.put("fileName", fileEntry.fileName);
                            Yi13nImpl.getInstance().queueEvent("DISK FULL. Need to delete file", params);

                        }

                        break;
                    case Done:
                        // Deliberate fall-through: Done becomes Remove and is evicted in the same
                        // pass.
                        fileEntry.state = FileEntry.FileState.Remove; // Potentially transition into the next state
                    case Remove: // Falling through from the previous case since the state can altered to remove here
                        //  Remove file from disk and clear store.
                        evictOrRetry(fileEntry);
                        break;
                    case InProgress:
                        // Do nothing if we find a file in progress, wait for it to be done
                        break;
                    case Error:
                        // Leave a file in error state where it is.
                        Logger.warn("TransferManager", "Encountered a file with error state : " + fileEntry.fileName);

                        EventParams params = new EventParams();
                        params.put("fileName", fileEntry.fileName);
                        break;
                }
            }
        } catch (Exception ex) {
            Logger.error("TransferManager", "Process files encountered some issues", ex);
        }
    }

    /**
     * Below 3 failures the file is deleted and dropped from fileMap. If the delete fails, the
     * entry is reset and stays in fileMap. At 3 or more failures it is parked in Error and never
     * deleted here.
     */
    private void evictOrRetry(FileEntry fileEntry) {
        // Delete the file unless it has already failed 3 times
        if (fileEntry.failureCount < 3) {
            if (!fileProvider.deleteFile(fileEntry.fileName)) {
                fileEntry.reset();
                return;
            }
            else {
                fileMap.remove(fileEntry.fileName);
            }
        }
        else {
            // Too many failures, we set it to error state.
            fileEntry.state = FileEntry.FileState.Error;
        }
    }

    /**
     * Send a message to the uploader to perform an upload.
     *
     * @param fileName the filename to upload.
     */
    private void uploadFile(String fileName) {
        Logger.info("TransferManager", "File will be uploaded" + fileName);
        FileEntry fEntry = fileMap.get(fileName);
        // The request carries the current attempt count.
        UploadRequest request = new UploadRequest(fileName, fEntry.uploadAttempts);
        // Registered listeners, such as the uploader, receive the request and perform the upload.
        for (DataRefreshListener weakListener : listeners) {
            weakListener.onNotification(this, request);
        }
    }

    @Override
    public final void onNotification(final BaseSerializer source, final Store data) {
        // Callbacks arrive from other threads and are reposted here. Uploader sources carry an
        // UploadResult, and VNodeDataProvider sources carry a VNodeNotification.
        this.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //  Are we getting a response from uploader or file entry provider (vnode)
                    if (source instanceof Uploader) {

                        Logger.info("TransferManager", "Received notification from uploader");
                        // Update filename state
                        UploadResult response = (UploadResult) data;
                        FileEntry fEntry = fileMap.get(response.fileName);
                        // Only 200 counts as success; any other code, including other 2xx, takes
                        // the retry path.
                        if ((response.statusCode == HttpURLConnection.HTTP_OK)) {

                            fEntry.state = FileEntry.FileState.Done;
                            // Freeing the slot before processFiles lets the next waiting file
                            // start at once.
                            inFlightCount--;

                            processFiles();
                        }
                        else { // There were some upload failures - change the state to waiting, to try again later
                            // Failures while uploadAttempts is 0..5 go back to Waiting with one
                            // more attempt. The failure seen at 6 moves the entry to Error.
                            if (fEntry.uploadAttempts < 6) {
                                fEntry.state = FileEntry.FileState.Waiting; //There is still chance to send the file again
                                fEntry.uploadAttempts++; // Increase upload attempts by 1
                            } else {
                                fEntry.state = FileEntry.FileState.Error;

                                // File upload failed more than 6 times
                                EventParams params = new EventParams();
                                params.put("fileName", (Yi13nUtils.isEmpty(fEntry.fileName) ? "" : fEntry.fileName));
                                Yi13nImpl.getInstance().queueEvent("6 times of uploading all failed", params);
                            }

                            /* If upload result was an error where not even a connection could be established
                               And the file is more than 2*maxAge old, then we can mark it as failed to cleanup later
                            */
                            if (response.statusCode == -1) { // No connection could be established
                                long expectedTime = System.currentTimeMillis(), createdTime = expectedTime;
                                try {
                                    // The name prefix is the creation time in milliseconds. If it
                                    // cannot be parsed, createdTime stays at now, the age is 0 and
                                    // the file is kept.
                                    createdTime = Long.parseLong(fEntry.fileName.substring(0, fEntry.fileName.indexOf(".YI13N")));
                                } catch (Exception ex) {
                                    // Fall back to the current time
                                }

                                //Check that the file is more than 2*maxAge old
                                if (((expectedTime - createdTime) > (UploadConfig.maxAge * 2L))) {
                                    fEntry.state = FileEntry.FileState.Remove; // It will get deleted in the next cycle

                                    EventParams params = new EventParams();
                                    params.put("fileName", (Yi13nUtils.isEmpty(fEntry.fileName) ? "" : fEntry.fileName));
                                    Yi13nImpl.getInstance().queueEvent("old and bad", params);
                                }
                            }
                            // After a failure no processFiles call follows, so a retry waits for
                            // the next trigger.
                            inFlightCount--;
                        }
                    } else if (source instanceof VNodeDataProvider) {
                        // A notification from the filenadeProvider should contain the filename to add
                        // to the new file list.
                        Logger.info("TransferManager", "Received notification from vnode data provider");
                        VNodeNotification noti = (VNodeNotification) data;
                        String fileName = noti.fileName;

                        // Only add event files.
                        if (fileName.endsWith(".YI13N")) {
                            fileMap.put(fileName, new FileEntry(fileName, "TEST!!!!!", FileEntry.FileState.Waiting, 0, 0));
                            Logger.info("TransferManager", "File has been added to the dictionary with waiting state : " + noti.fileName);
                        }

                        processFiles();
                    }
                    else {
                        Logger.warn("TransferManager", "Unknown notification received");
                    }
                } catch (Exception e) {
                    Logger.error("TransferManager", "Exception happened when handling callback", e);
                }
            }
        });

    }
}
