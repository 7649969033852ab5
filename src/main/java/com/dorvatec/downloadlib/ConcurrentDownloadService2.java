/*
 * Handles batches of downloads delivered by intent. Each entity's URL is fetched into its file
 * directly on a pool thread, and progress is broadcast after every entity. onHandleIntent resets
 * the shared downloaded count, starts a new pool if cancelAll shut the old one down, and waits for
 * the task, so batches run one at a time. Every entity increments downloaded, whether it was
 * fetched, already on disk, failed or missing a file, and the progress percentage is built from
 * that count.
 */
package com.dorvatec.downloadlib;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvatec.downloadlib.pojo.DownloadEntity;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConcurrentDownloadService2 extends IntentService {
    /**
     * Replaced by each intent's list; the task works on its own copy.
     */
    private List<DownloadEntity> entities;

    class DownloadResult {
    }

    /**
     * Points to the most recently constructed service; cancelAll can be reached through it.
     */
    public static ConcurrentDownloadService2 instance;

    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Shared by every intent this instance handles; reset at the start of each intent.
     */
    private int downloaded = 0;
    private CompletionService<DownloadResult> completionService = new ExecutorCompletionService<>(executor);

    public ConcurrentDownloadService2() {
        super("Download Service");
        instance = this;
    }

    /**
     * Interrupts running work and stops the pool. The next intent handled starts a new pool.
     */
    public void cancelAll() {
      executor.shutdownNow();
    }

    @Override
    public void onDestroy() {
        // shutdown lets a running task finish but accepts no new tasks.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing entities extra leaves this null, and the addAll in the task constructor then
        // throws.
        entities = intent.getParcelableArrayListExtra("entities");
        DownloadTask task = new DownloadTask(entities);
        downloaded = 0;
        // The completion service is rebuilt together with the pool, so it wraps the executor that
        // is live.
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(5);
            completionService = new ExecutorCompletionService<>(executor);
        }
        try {
            // Blocks the worker until the batch finishes, so batches never overlap. Exceptions are
            // printed and dropped.
            executor.submit(task).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    class DownloadTask implements Callable {
        List<DownloadEntity> entities = new ArrayList<>();

        public DownloadTask(List<DownloadEntity> entities) {
            this.entities.addAll(entities);
        }

        // progress is the share of entities handled so far; the byte counts are not used
        private void notifyProgress(String url, DownloadStatus status,int position,String libId,long  downloaded,long total) {
            // The percentage truncates toward zero: 1 handled of 3 gives 33. The action is
            // download followed by the tag.
            double progress =  (ConcurrentDownloadService2.this.downloaded/(double) entities.size())*100;
            Intent i = new Intent("download"+libId);
            i.putExtra("progress", (int) progress);
            i.putExtra("status",status);
            i.putExtra("position",position);
            i.putExtra("libId",libId);
            LocalBroadcastManager.getInstance( ConcurrentDownloadService2.this).sendBroadcast(i);
        }

        public DownloadResult processAll(){
            for(final DownloadEntity entity: entities) {
                // Counted as handled so that progress can still reach 100. A null entity sends no
                // broadcast, because it has no tag.
                if(entity == null || entity.getFile() == null){
                    downloaded++;
                    if (entity != null)
                    notifyProgress(entity.getName(),DownloadStatus.FAILURE,entity.getIndex(),entity.getTag(),100, 100);
                    continue;
                }

                // An existing file is treated as already downloaded. Otherwise an empty file is
                // created, and the entity's name, used as the URL, is fetched into it.
                if(!entity.getFile().exists()) {
                    try {
                        entity.getFile().createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        int count=0;
                        // Spaces are encoded before the URL is built. The encoded name stays on
                        // the entity and goes out in later broadcasts.
                        entity.setName(entity.getName().replaceAll(" ","%20"));
                        URL url = new URL(entity.getName());
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        int lengthOfFile = connection.getContentLength();

// input stream to read file - with 8k buffer
                        InputStream input = new BufferedInputStream(connection.getInputStream());
                        OutputStream output = null;
                        try {

// Output stream to write file
                            output = new FileOutputStream(entity.getFile());

                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // stream.
                            byte data[] = new byte[1024];

                            while ((count = input.read(data)) != -1) {
                                // writing data to file
                                output.write(data, 0, count);
                            }

// flushing output
                            output.flush();
                        } finally {

// closing streams
                            try {
                                // The nested finally blocks close the input stream even if closing
                                // the output throws.
                                if (output != null) output.close();
                            } finally {
                                input.close();
                            }
                        }
                        downloaded++;
                        notifyProgress(entity.getName(), DownloadStatus.SUCCESS, entity.getIndex(), entity.getTag(), 100, 100);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed fetch deletes the file, whether it was created empty or partly
                        // written, so a later batch will not take it as downloaded.
                        downloaded++;
                        if(entity.getFile() != null && entity.getFile().exists())
                        entity.getFile().delete();
                        notifyProgress(entity.getName(), DownloadStatus.FAILURE, entity.getIndex(), entity.getTag(), 100, 100);

                    }
                }
                else {
                    downloaded++;
                    notifyProgress(entity.getName(),DownloadStatus.SUCCESS,entity.getIndex(),entity.getTag(),100,100);
                }
            }
            return null;
        }

        @Override
        public DownloadResult call() {
            return processAll();
        }
    }
}
