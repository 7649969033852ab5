/*
 * Receives progress as a current value against a total, both longs, and status changes as
 * DownloadStatus values.
 */
package com.dorvatec.downloadlib.listener;

import com.dorvatec.downloadlib.pojo.DownloadStatus;

public interface DownloadProgressListener {
    void onProgress(long current, long total);

    void onStatus(DownloadStatus downloadStatus);
}
