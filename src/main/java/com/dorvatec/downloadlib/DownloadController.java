/*
 * Turns a list of URLs into DownloadEntity items, one per file under a target directory, hands
 * them to a download service, and follows the service through three local broadcasts whose action
 * names end in id. Callbacks and an optional ProgressDialog2 are updated from those broadcasts.
 * When the batch ends, finishDownload unregisters the receivers, stops the service and passes
 * statusMap to onBatch. Construct first, optionally call setCallback, then call start(); cancel()
 * and pause() unregister the receivers, and only cancel() deletes the target files.
 */
package com.dorvatec.downloadlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvatec.downloadlib.listener.DownloadCancelListener;
import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.pojo.DownloadEntity;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself as the listener to each ProgressDialog2 it builds; cancel() is the method it
 * implements for that role.
 */
public class DownloadController implements DownloadCancelListener {
    private Context context;
    private DownloadTaskListener callback;
    private String id;
    private ArrayList<DownloadEntity> entities;
    /**
     * Every constructor overwrites this by parsing id, so id must be a decimal integer string or
     * construction throws NumberFormatException before any directory is made.
     */
    private int maxConcurrent = 10;
    /**
     * Keyed by entity position. progressReceiver compares its size with entities to decide when
     * the batch is done. It is cleared right after onBatch returns, so a callback that keeps the
     * map will see it empty.
     */
    private HashMap<Integer, DownloadStatus> statusMap = new HashMap<>();
    /**
     * Holds a percentage for each position; the dialog shows the minimum, so the slowest file
     * drives the bar.
     */
    private HashMap<Integer,Integer> progressMap=new HashMap<>();
    /**
     * Every constructor replaces this default with its downDir argument.
     */
    private String downloadDir = Environment.getExternalStorageDirectory() + "/testDownload";
    private int progress = 0;
    private boolean downloading = false;
    private Object tag;
    private ProgressDialog2 progressDialog;
    // stays true only while every target file already exists on disk
    boolean allFilesExist=true;

    int dialogWidth, dialogHeight;

    /**
     * Non-null from start() until finishDownload or cancel. finishDownload, cancel and pause act
     * only while it is set, which limits finishDownload to one run per start.
     */
    private Intent intent;

    /**
     * Has no dialog and no duplicate check: repeated URLs each get an entity but share the
     * position of their first occurrence, because indexOf returns the first match.
     */
    public DownloadController(Context context, String id, ArrayList<String> urls,String downDir, DownloadTaskListener callback) {
        this.downloadDir = downDir;
        this.context = context;
        this.callback = callback;
        this.id = id;
        maxConcurrent = Integer.parseInt(id);
        entities = new ArrayList<>();
        File dest = new File(downDir);
        dest.mkdirs();
        for (String s : urls) {
            File f = new File(dest, s.substring(s.lastIndexOf("/"), s.length()));
            entities.add(new DownloadEntity(s, f, urls.indexOf(s), id));
        }

    }

    /**
     * Matches the first constructor but stores tag; a non-null tag makes start() use
     * ConcurrentDownloadService2.
     */
    public DownloadController(Context context, String id, ArrayList<String> urls, Object tag,String downDir, DownloadTaskListener callback) {
        this.downloadDir = downDir;
        this.context = context;
        this.callback = callback;
        this.tag = tag;
        this.id = id;
        maxConcurrent = Integer.parseInt(id);
        entities = new ArrayList<>();
        File dest = new File(downloadDir);
        dest.mkdirs();
        for (String s : urls) {
            File f = new File(dest, s.substring(s.lastIndexOf("/"), s.length()));
            entities.add(new DownloadEntity(s, f, urls.indexOf(s), id));
        }

    }

    /**
     * The only constructor that builds the dialog up front and skips any URL that containsUrl
     * matches against entities already added.
     */
    public DownloadController(Context context, String id, List<String> urls,String downDir, DownloadTaskListener callback, int dialogWidth, int dialogHeight) {
        this.downloadDir = downDir;
        this.context = context;
        this.callback = callback;
        this.id = id;
        maxConcurrent = Integer.parseInt(id);
        entities = new ArrayList<>();
         this.dialogWidth = dialogWidth;
         this.dialogHeight = dialogHeight;
        progressDialog = new ProgressDialog2(context,dialogWidth,dialogHeight, this);
        progressDialog.setTitle("Product Viewer");

        File dest = new File(downDir);
        dest.mkdirs();
        for (String s : urls) {
            if (!containsUrl(s)) {
                File f = new File(dest, s.substring(s.lastIndexOf("/"), s.length()));
                entities.add(new DownloadEntity(s, f, urls.indexOf(s), id));
                // Once one file is missing the flag stays false; if every file exists, start()
                // never shows the dialog.
                allFilesExist= allFilesExist?f.exists():false;
                // Seeding each position with 0 keeps the dialog minimum at 0 until every file has
                // reported.
                progressMap.put(urls.indexOf(s), 0);
            }
        }
        if(!allFilesExist){
            progressDialog.setCancelVisible(true);
        }

    }

    /**
     * Runs only while intent is set. It unregisters all three receivers, stops the service that
     * start() launched, hands statusMap to onBatch, then clears statusMap and entities, so the
     * controller holds no batch afterwards.
     */
    private void finishDownload(int progress, int downloaded, int failed, boolean success) {
        if (intent != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(progressReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(completeReceiver);
            context.stopService(intent);
            intent = null;
            if (callback != null)
                callback.onBatch(statusMap, this);
            statusMap.clear();
            entities.clear();
        }
    }

    /**
     * Compares each entity's getName() with the URL, ignoring case; the check is linear in the
     * number of entities.
     */
    private boolean containsUrl(String url) {
        for (DownloadEntity e : entities) {
            if (e.getName().equalsIgnoreCase(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles action download_notification plus id. The extra keys, including the spelling
     * downloded, must match what the service sends. Missing ints default to 0, so a broadcast
     * without a position lands on position 0.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            int downloaded = intent.getIntExtra("downloded", 0);
            int failed = intent.getIntExtra("failed", 0);
            String url = intent.getStringExtra("url");
            int position = intent.getIntExtra("position", 0);
            DownloadStatus status = (DownloadStatus) intent.getSerializableExtra("status");
            DownloadController.this.progress = progress;
            statusMap.put(position, status);
            if (callback!=null)
            callback.onUpdate(status, position, progress, id);

            // A single report at 100 or more ends the whole batch here, without waiting for the
            // other positions.
            if(progress>=100){
                finishDownload(progress,downloaded,failed,true);
            }
        }
    };

    BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            int downloaded = intent.getIntExtra("downloded", 0);
            int position = intent.getIntExtra("position", 0);
            DownloadStatus status = (DownloadStatus) intent.getSerializableExtra("status");
            if(progress<100){
                if(progressDialog!=null){
                    progressDialog.setMessage("Loading...");
                    progressMap.put(position,progress);
                    // For example, positions 0, 1 and 2 at 40, 100 and 70 put 40 on the dialog.
                    int minProgress = (int) Collections.min(progressMap.values());
                    progressDialog.setProgress(minProgress);
                }

            }else {
                // A file at 100 or more records its status. The batch finishes only when statusMap
                // holds as many positions as entities, for example 3 of 3.
                progressMap.put(position,progress);
                statusMap.put(position, status);
                if(statusMap.size()==entities.size()) {
                    downloading=false;


                    // Dialog errors are printed so that finishDownload still runs.
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.setProgress(100);


                            progressDialog.dismiss();


                            progressDialog=null;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    finishDownload(progress, downloaded, 0, true);
                }

            }

        }
    };
    /**
     * Handles action download plus id. The local id read from libId shadows the field and is what
     * onUpdate receives. Below 100 the status is reported as SUCCESS whatever was sent; at 100 or
     * more this one report ends the batch.
     */
    BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            String id = intent.getStringExtra("libId");
            int position = intent.getIntExtra("position", 0);
            DownloadStatus status = (DownloadStatus) intent.getSerializableExtra("status");
            if(progress<100){

                if (callback!=null)
                    callback.onUpdate(DownloadStatus.SUCCESS,position,progress,id);

            }else {
                statusMap.put(position, status);
                downloading=false;
                finishDownload(progress, 0, 0, true);
            }

        }
    };

    public DownloadController setCallback(DownloadTaskListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Registers all three receivers before starting the service so early broadcasts reach them. A
     * second call without a finish registers the receivers again and replaces intent.
     */
    public void start() {
        downloading = true;
        LocalBroadcastManager.getInstance(context).registerReceiver(notificationReceiver,
                new IntentFilter("download_notification" + id));
        LocalBroadcastManager.getInstance(context).registerReceiver(progressReceiver,
                new IntentFilter("download_update_notification" + id));
        LocalBroadcastManager.getInstance(context).registerReceiver(completeReceiver,
                new IntentFilter("download" + id));
        // The dialog appears only when some file still has to be downloaded.
        if (progressDialog != null && !allFilesExist) {
            progressDialog.show();
        }
        // A non-null tag selects ConcurrentDownloadService2, which gets no isProgressRequired
        // extra.
        if (this.tag!=null){
            intent = new Intent(context, ConcurrentDownloadService2.class);
            intent.putExtra("id", id);
        }else {
            intent = new Intent(context, ConcurrentDownloadService.class);
            intent.putExtra("id", id);
            if (progressDialog!=null){
                intent.putExtra("isProgressRequired",true);
            }else {
                intent.putExtra("isProgressRequired",false);
            }
        }

        // The service receives the whole entity list, including files that already exist.
        intent.putExtra("entities", entities);
        context.startService(intent);
    }

    /**
     * Changes only the value getProgress returns; notificationReceiver overwrites it with each
     * report.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * true builds a new dialog on every call, with cancel shown and the dialog size from the third
     * constructor (0 and 0 otherwise). false dismisses the dialog but keeps the reference. Errors
     * are printed, not thrown.
     */
    public void showProgressDialog(boolean isAlready) {
        try {
            if (isAlready) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog2(context,dialogWidth,dialogHeight,this);
                progressDialog.setTitle("Product Viewer");
                progressDialog.setCancelVisible(true);
                progressDialog.show();

            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Stops work through ConcurrentDownloadService.instance, deletes every entity's file whether
     * finished or not, and empties entities, with or without a dialog; a showing dialog says so
     * and is dismissed. Nulling intent turns a later finishDownload into a no-op.
     */
    @Override
    public void cancel() {
        try {
            boolean dialogShown = progressDialog!=null && progressDialog.isShowing();
            if (dialogShown)
                progressDialog.setMessage("Cancelling");
            if (intent != null) {

                if (ConcurrentDownloadService.instance != null)
                    ConcurrentDownloadService.instance.cancelAll();
                // On cancel the callback hears onStart, not onBatch.
                if (callback != null)
                callback.onStart();
                LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(progressReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(completeReceiver);
                intent = null;
            }
            // Runs even when intent is null, but after finishDownload entities is already empty,
            // so a finished batch keeps its files.
            for (DownloadEntity e:entities ) {
                if(e!=null && e.getFile()!=null){
                    if(e.getFile().exists()){
                        e.getFile().delete();
                    }
                }
            }
            entities.clear();
            if (dialogShown)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True from start() until progressReceiver sees every position or completeReceiver reaches
     * 100. The notificationReceiver finish path and cancel() leave it unchanged.
     */
    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Unregisters the receivers and stops work through ConcurrentDownloadService2.instance, but
     * keeps intent and entities, so a later start() resends the same list. It does not call
     * finishDownload or stopService.
     */
    public void pause() {
        if (intent != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(progressReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(completeReceiver);
            if (ConcurrentDownloadService2.instance != null)
                ConcurrentDownloadService2.instance.cancelAll();
            if (callback != null)
                callback.onStart();
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the last value set by notificationReceiver or setProgress.
     */
    public int getProgress() {
        return progress;
    }
}
