/*
 * Hosts a VRScene360 in a Cardboard-capable libGDX activity and shows one panorama from a list
 * passed in the intent. onCreate reads the list, start index, texture scale and offline flag,
 * builds the scene, and then loads the current entry. When offline it loads directly; otherwise it
 * goes through downloadAndShow. downloadAndShow rewrites any http image or audio path on the
 * PanoObj to its local file and starts a batch that loads the scene if nothing failed. The scene's
 * onTrackError callback steps to the next entry. The static downloadTask is cancelled in
 * onDestroy, and its dialog is hidden on pause and shown again on resume.
 */
package com.jalrafen.hindware.ScenePanorama;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.CardBoardAndroidApplication;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.component.VRProgressDialog;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import teldenix.com.three_d.Pojo.PanoObj;
import teldenix.com.three_d.Pojo.PlaybackListener;
import teldenix.com.three_d.VRScene360.VRScene360;

public class Three60Explorer extends CardBoardAndroidApplication implements PlaybackListener{
    private View rootView;
    /**
     * Replaced in onCreate by the list from the intent, which is null if the extra is absent; the
     * size check there allows for that.
     */
    ArrayList<PanoObj> panoObjs=new ArrayList<>();
    int currentIndex;
    VRScene360 scene;
    float textureScale;
    private boolean isOffline;
    private VRProgressDialog progressDialog;
    /**
     * Static, so it is shared by every instance of this activity. It is non-null only between
     * starting a batch and that batch's report, or until onDestroy.
     */
    private static DownloadController downloadTask;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three60_explorer);
        rootView=findViewById(R.id.drawer_layout);

        AppUtils.getBoldTypeface(this);
        progressDialog=new VRProgressDialog();
        progressDialog.setCancelable(false);

        isOffline=getIntent().getBooleanExtra("isOffline",false);
        // Without these extras, the scale defaults to 1.0 and the index to 0.
        textureScale=getIntent().getFloatExtra("dim",1.0f);
        currentIndex=getIntent().getIntExtra("currentIndex",0);

        panoObjs.clear();
        panoObjs=getIntent().getParcelableArrayListExtra("panoobjs");
        // Builds the scene before any load, so scene is set when loadPanorama or the download
        // callback uses it.
        initScene();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // currentIndex is used as given, so it must fall within the list's bounds.
        if(panoObjs!=null && panoObjs.size()>0) {
            System.out.println(panoObjs.toString());
            if(isOffline){
                scene.loadPanorama(panoObjs.get(currentIndex));
            }else {
                downloadAndShow(panoObjs.get(currentIndex));
            }

        }

    }

    private void downloadAndShow(final PanoObj pano) {

        ArrayList<String> panoPaths=new ArrayList<>();
        // Each object gets its own hidden folder named from its id; for example, id 42 gives the
        // external files path followed by /.42.
        final String outFolderPath=AppConstants.externalFilesPath+"/."+pano.getObjId();

        if(pano.getPanoImage().startsWith("http")){
            panoPaths.add(pano.getPanoImage());
            String file=pano.getPanoImage();
            // The PanoObj is changed in place before the download, so the callback and any later
            // load see the local path, which keeps the URL's file name.
            pano.setPanoImage(outFolderPath + File.separator + file.substring(file.lastIndexOf("/"), file.length()));

        }
        // A null or empty audio path is simply skipped.
        if(pano.getPanoAudio()!=null && pano.getPanoAudio().startsWith("http")){
            panoPaths.add(pano.getPanoAudio());
            String file=pano.getPanoAudio();
            pano.setPanoAudio( outFolderPath+File.separator+file.substring(file.lastIndexOf("/"),file.length()));
        }

        // If there is nothing to fetch, the paths are used as they are and the scene loads at
        // once.
        if(panoPaths.size()>0){
            downloadTask=new DownloadController(this, pano.getObjId(), panoPaths, outFolderPath, new DownloadTaskListener() {
                @Override
                public void onStart() {

                }
                @Override
                public void onUpdate(DownloadStatus downloadStatus, int currentProgress, int totalProgress, String outFilePath) {

                }
                @Override
                public void onBatch(HashMap<Integer, DownloadStatus> multipleTaskStatus, DownloadController controller) {
                    // All or nothing: a single FAILURE entry skips loading altogether.
                    boolean isAllComplete=true;
                    Set<Map.Entry<Integer,DownloadStatus>> maps=multipleTaskStatus.entrySet();
                    for (Map.Entry<Integer,DownloadStatus> entry : maps) {
                        if(entry.getValue()== DownloadStatus.FAILURE){
                            isAllComplete=false;
                            break;
                        }
                    }
                    if(isAllComplete){
                        // The memory check runs only after a full download. When it fails, only a
                        // toast is shown and nothing loads.
                        if(AppUtils.hasEnoughMemory()) {
                            Toast.makeText(Three60Explorer.this, "Setting up your VR. Please Wait !!", Toast.LENGTH_SHORT).show();
                            scene.loadPanorama(pano);
                        }else{
                            Toast.makeText(Three60Explorer.this,getString(R.string.not_enough_memory),Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Cleared on every outcome, so pause, resume and onDestroy stop acting on a
                    // finished batch.
                    downloadTask=null;

                }
            },AppUtils.dpToPx(this,300),AppUtils.dpToPx(this,130));
            downloadTask.start();
        }else{
            scene.loadPanorama(pano);
        }

    }

    private void initScene(){
        com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        config.useImmersiveMode = false;
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        config.numSamples=2;
        scene = new VRScene360();
        scene.setListener(this);
        // The scene gets both the listener and this activity before initializeForView wraps it in
        // a view.
        scene.setActivity(this);
        View threeSixView=initializeForView(scene, config);
        ((LinearLayout)rootView.findViewById(R.id.containerLay)).addView(threeSixView);
    }


    @Override
    public void onLoadError(String error) {

    }

    /**
     * Runs whenever the scene calls this callback and steps to the next panorama; its log line
     * reads Cardboard Triggered.
     */
    @Override
    public void onTrackError(String error) {
        System.out.println("Cardboard Triggered");
        if(scene!=null){
            // Advances with wrap-around: with 3 entries, index 2 goes back to 0.
            currentIndex=currentIndex+1<panoObjs.size()?currentIndex+1:0;
            if(isOffline){
                scene.loadPanorama(panoObjs.get(currentIndex));
            }else {
                downloadAndShow(panoObjs.get(currentIndex));
            }

        }
    }

    @Override
    public void onLoadStarted() {
        // Posted to the UI thread because the dialog is shown through the fragment manager.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null){
                    progressDialog.show(getFragmentManager(),"");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(scene!=null){
            scene.releaseResources();
        }
        // A batch still running is cancelled, so it neither keeps this activity nor loads into
        // its released scene.
        if(downloadTask!=null){
            downloadTask.cancel();
            downloadTask=null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a batch that is still downloading has its dialog changed: hidden while paused,
        // shown again in onResume.
        if(downloadTask!=null && downloadTask.isDownloading()) {
            downloadTask.showProgressDialog(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(downloadTask!=null && downloadTask.isDownloading()) {
            downloadTask.showProgressDialog(true);
        }
    }

    @Override
    public void onLoadFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        });
    }

}
