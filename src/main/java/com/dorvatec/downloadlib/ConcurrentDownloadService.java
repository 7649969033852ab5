/*
 * Handles batches of downloads delivered by intent and reports each entity's result by local
 * broadcast. onHandleIntent appends the batch to a service-wide list, records whether byte
 * progress is wanted, and runs a DownloadTask on the pool while waiting for it, so batches run one
 * after another. The task checks each entity. Entities whose file is already on disk count as
 * downloaded at once, and entities without a file count as failed. Each remaining entity gets an
 * empty file and a FileDownloader, whose listener counts and reports the outcome. The converter
 * returned for each download is kept on its entity so cancelAll can stop it later.
 */
package com.dorvatec.downloadlib;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvatec.downloadlib.listener.DownloadProgressListener;
import com.dorvatec.downloadlib.pojo.DownloadEntity;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConcurrentDownloadService extends IntentService {
    /**
     * Entities from every handled intent accumulate here. The copy-on-write list lets cancelAll
     * iterate it from another thread while onHandleIntent appends.
     */
    private List<DownloadEntity> entities = new CopyOnWriteArrayList<>();
    /**
     * Set from each intent. The task and its listeners read it to choose between status broadcasts
     * and progress broadcasts.
     */
    private boolean showProgress;

    class DownloadResult {
    }
    /**
     * Points to the most recently constructed service; cancelAll can be reached through it.
     */
    public static ConcurrentDownloadService instance;

    private ExecutorService executor = Executors.newFixedThreadPool( 5 );
    private CompletionService<DownloadResult> completionService = new ExecutorCompletionService<>( executor );

    public ConcurrentDownloadService() {
        super("Download Service");
        instance = this;
    }

    @Override
    public void onDestroy() {
        // shutdown lets a running task finish but accepts no new tasks.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Cancels every entity converter that is neither done nor cancelled, of every intent this
     * service has handled.
     */
    public void cancelAll() {
        for(DownloadEntity entity: entities) {
            // Entities that never got a converter, such as those without a file or with an
            // existing file, are skipped.
            if(entity != null && entity.getConverter() != null && !entity.getConverter().isDone() &&!entity.getConverter().isCancelled()) {
                entity.getConverter().cancel(true);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry an entities list, because addAll is called on it directly. A
        // missing isProgressRequired extra selects status broadcasts.
        List<DownloadEntity> received = intent.getParcelableArrayListExtra("entities");
        entities.addAll(received);
        showProgress = intent.getBooleanExtra("isProgressRequired",false);
        DownloadTask task = new DownloadTask(received);
        try {
            // get blocks the IntentService worker until the task returns, so only one batch is
            // processed at a time. Failures are printed, and the next intent still proceeds.
            executor.submit(task).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    class DownloadTask implements Callable {
        /**
         * The counters belong to each task, so the progress in status broadcasts covers only this
         * batch.
         */
        private int downloaded=0,failed=0,progress=0;
        List<DownloadEntity> entities = new ArrayList<>();

        public DownloadTask(List<DownloadEntity> entities) {
            this.entities.addAll(entities);
        }

        private void notifyStatus(String url, DownloadStatus status,int position,String libId) {
            // Progress is the share of this batch's entities finished so far, rounded up: 1 done
            // of 3 gives ceil(33.3) = 34. The action name ends with the entity's tag, and
            // receivers must use the extras keys as spelled, including downloded.
            progress = (int) Math.ceil(((downloaded+failed)/(double) entities.size())*100);
            Intent i = new Intent("download_notification"+libId);
            i.putExtra("downloded",downloaded);
            i.putExtra("failed",failed);
            i.putExtra("progress", progress);
            i.putExtra("url", url);
            i.putExtra("position",position);
            i.putExtra("status",status);
            i.putExtra("libId",libId);
            LocalBroadcastManager.getInstance( ConcurrentDownloadService.this).sendBroadcast(i);
        }
        private void notifyProgress(String url, DownloadStatus status,int position,String libId,long  downloaded,long total) {
            // Progress is the byte share rounded up, so 512 of 2048 gives 25. Callers pass 100 and
            // 100 to report 100. The total is sent under downloded, and the action is
            // download_update_notification followed by the tag.
            long progress = (int) Math.ceil((downloaded/(double) total)*100);
            Intent i = new Intent("download_update_notification"+libId);
            i.putExtra("downloded",(int)total);
            i.putExtra("progress", (int)progress);
            i.putExtra("url", url);
            i.putExtra("position",position);
            i.putExtra("status",status);
            i.putExtra("libId",libId);
            LocalBroadcastManager.getInstance( ConcurrentDownloadService.this).sendBroadcast(i);
        }


        public DownloadResult processAll(){
            for(final DownloadEntity entity: entities) {
                // A null entity counts as failed but sends no broadcast, because there is no tag
                // to address it to.
                if(entity == null){
                    failed++;
                    continue;
                }
                if(entity.getFile() == null){
                    failed++;

                    // With showProgress false, a status broadcast carries the batch counts;
                    // otherwise an update broadcast reports 100 for this entity.
                    if(!showProgress)
                        notifyStatus(entity.getName(),DownloadStatus.FAILURE,entity.getIndex(),entity.getTag());
                    else
                        notifyProgress(entity.getName(),DownloadStatus.FAILURE,entity.getIndex(),entity.getTag(),100, 100);
                    continue;
                }
                if(!entity.getFile().exists()){
                    try {
                        entity.getFile().createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // The file is created before the download starts, and its absolute path is the
                    // target. The converter that download returns is stored on the entity for
                    // cancelAll.
                    entity.setConverter(new FileDownloader().download(entity.getName(), entity.getFile().getAbsolutePath(), new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytes, long total) {
                            notifyProgress(entity.getName(), DownloadStatus.ON_PROGRESS, entity.getIndex(),entity.getTag(),bytes,total);
                        }

                        @Override
                        public void onStatus(DownloadStatus status) {
                            // Only SUCCESS and FAILURE change the counters; any other status is
                            // still broadcast.
                            switch (status) {
                                case SUCCESS:
                                    downloaded++;
                                    break;
                                case FAILURE:
                                    failed++;
                                    break;
                                default:
                                    break;
                            }
                            if(!showProgress)
                                notifyStatus(entity.getName(), status, entity.getIndex(),entity.getTag());
                            else
                                notifyProgress(entity.getName(), status, entity.getIndex(),entity.getTag(),100,100);
                            }
                        }));
                }
                else {
                    // An existing file is taken as already downloaded, with no network access.
                    downloaded++;
                    if(!showProgress)
                        notifyStatus(entity.getName(),DownloadStatus.SUCCESS,entity.getIndex(),entity.getTag());
                    else
                        notifyProgress(entity.getName(),DownloadStatus.SUCCESS,entity.getIndex(),entity.getTag(),100,100);
                }
            }
            // onHandleIntent only waits for completion, so nothing is returned.
            return null;
        }

        @Override
        public DownloadResult call() {
            return processAll();
        }
    }
}
