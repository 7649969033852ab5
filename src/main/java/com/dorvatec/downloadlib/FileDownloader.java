package com.dorvatec.downloadlib;

import com.net.async.future.DownloadFuture;
import com.net.async.http.DownloadRequest;
import com.net.async.http.DownloadResponse;
import com.net.async.http.Downloader;
import com.dorvatec.downloadlib.listener.DownloadProgressListener;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.File;

public class FileDownloader {
    /**
     * listener must be non-null. It gets byte counts during the transfer, then FAILURE or SUCCESS
     * depending on whether onCompleted got an exception. Only spaces are percent-encoded; other
     * characters pass through unchanged.
     */
    public DownloadFuture<File> download(final String url, final String dir, final DownloadProgressListener listener) {
        String url1 = url.replaceAll(" ", "%20");
        return Downloader.getInstance().downloadFile(new DownloadRequest(url1), dir, new Downloader.DownloadCallbacks() {

            @Override
            public void onProgress(DownloadResponse response, long total, long current) {
                super.onProgress(response, total, current);
                listener.onProgress(total, current);
            }

            @Override
            public void onCompleted(Exception exception, DownloadResponse response, File destinationFile) {
                if (exception != null) {
                    exception.printStackTrace();
                    listener.onStatus(DownloadStatus.FAILURE);
                } else {
                    listener.onStatus(DownloadStatus.SUCCESS);
                }
            }

        });
    }
}
