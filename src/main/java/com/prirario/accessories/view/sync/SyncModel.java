package com.prirario.accessories.view.sync;

/**
 * Deals with syncing.
 */
public interface SyncModel {
    /**
     * Run sync.
     *
     * @param syncEvent - error/success callback
     */
    void runUpdateSync(SyncModel.SyncEvent syncEvent);

    /**
     * Run silent update.
     */
    void runSilentUpdate();

    /**
     * Callback for sync.
     */
    interface SyncEvent {
        /**
         * Indicates failure.
         *
         * @param errorMessage - error message to display
         */
        void onFail(String errorMessage);

        /**
         * Indicates success.
         */
        void onSuccess();
    }
}
