/*
 * The three states a download reports: in progress, succeeded or failed.
 */
package com.dorvatec.downloadlib.pojo;

public enum DownloadStatus {
    ON_PROGRESS,
    SUCCESS,
    FAILURE
}
