/*
 * Callbacks for a set of downloads: onStart, then onUpdate with one status, a percentage, a total
 * count and a format string, and onBatch with statuses keyed by integer alongside a
 * DownloadController.
 */
package com.dorvatec.downloadlib.listener;

import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.util.HashMap;

public interface DownloadTaskListener {
    void onStart();

    void onUpdate(DownloadStatus downloadStatus, int percentage, int totalDownloads, String format);

    void onBatch(HashMap<Integer, DownloadStatus> statusHashMap, DownloadController cancelController);
}
