// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2, not served): see Fetch. Only the members the app
// calls.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/** Download events, on the main thread. This replacement downloads over one connection and does not pause,
 *  resume, cancel, remove or delete, so only onAdded, onQueued, onStarted, onProgress, onCompleted and onError come. */
public interface FetchListener {
    default void onAdded(Download download) {
    }

    default void onQueued(Download download, boolean waitingOnNetwork) {
    }

    default void onWaitingNetwork(Download download) {
    }

    default void onCompleted(Download download) {
    }

    default void onError(Download download, Error error, Throwable throwable) {
    }

    default void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
    }

    default void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
    }

    default void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    default void onPaused(Download download) {
    }

    default void onResumed(Download download) {
    }

    default void onCancelled(Download download) {
    }

    default void onRemoved(Download download) {
    }

    default void onDeleted(Download download) {
    }
}
