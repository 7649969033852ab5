/*
 * Downloads one URL to a file path through the shared AsyncHttpClient, passes byte counts and a
 * final SUCCESS or FAILURE status to the listener, and returns the Future for the file.
 */
package com.dorvatec.downloadlib;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.dorvatec.downloadlib.listener.DownloadProgressListener;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.File;

public class FileDownloader {
    public Future<File> download(final String url, final String dir, final DownloadProgressListener listener) {
        // Only spaces are escaped, so a b.png becomes a%20b.png; other characters pass through
        // unchanged.
        String encodedUrl = url.replaceAll(" ", "%20");
        return AsyncHttpClient.getDefaultInstance().executeFile(new AsyncHttpGet(encodedUrl), dir, new AsyncHttpClient.FileCallback() {

            @Override
            public void onProgress(AsyncHttpResponse response, long downloaded, long total) {
                super.onProgress(response, downloaded, total);
                // listener must be non-null; it receives raw byte counts, not percentages.
                listener.onProgress(downloaded, total);
            }

            @Override
            public void onCompleted(Exception exception, AsyncHttpResponse response, File destinationFile) {
                // Exceptions are printed and reported as FAILURE; the destination file is not
                // passed to the listener.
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
