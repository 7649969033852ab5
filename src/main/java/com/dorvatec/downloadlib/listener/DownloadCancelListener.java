/*
 * Single no-argument callback; what cancel() stops is left to the implementer.
 */
package com.dorvatec.downloadlib.listener;

public interface DownloadCancelListener {
    void cancel();
}
