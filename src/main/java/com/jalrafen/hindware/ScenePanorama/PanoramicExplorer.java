/*
 * Shows one panorama in an embedded libGDX view, with buttons around it. onCreate reads an image
 * location and an optional ShareScene from the intent, then builds the ModelViewer in initScene. A
 * local path is loaded at once. An http URL is first downloaded into the hidden .Pano folder, and
 * the saved file is loaded once the batch reports no failure. The viewer reports progress through
 * PlaybackListener callbacks, which show and dismiss the blocking dialog on the UI thread. The VR
 * button repackages the shared scene as a single PanoObj and opens VRCardboard360 with it.
 */
package com.jalrafen.hindware.ScenePanorama;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.pojo.ShareScene;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import teldenix.com.three_d.Pojo.PanoObj;
import teldenix.com.three_d.Pojo.PlaybackListener;
import teldenix.com.three_d.ModelViewer;

public class PanoramicExplorer extends AndroidApplication implements View.OnClickListener,PlaybackListener{
    /**
     * Created in initScene before any load is tried; the null checks cover the download callback
     * and the button taps.
     */
    ModelViewer panorama;
    private View rootView;
    private ImageButton autoButton,vrButton,infoButton,pdfButton,backButton;
    private ProgressDialog progressDialog;
    private ShareScene shareScene;
    /**
     * Set by downloadPano before the download starts, so the batch callback loads the same file
     * that was saved.
     */
    String localImagePath="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panormic_explorer);
        // The container that initScene adds the GL view into is looked up inside this root.
        rootView=findViewById(R.id.drawer_layout);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);;
        progressDialog.setMessage("Setting up your Scene in VR... Please Wait!!");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled, so it stays up until onLoadFinished dismisses it.
        progressDialog.setCancelable(false);

        String image=getIntent().getStringExtra("imgurl");
        shareScene=getIntent().getParcelableExtra("sharescene");
        autoButton=(ImageButton)findViewById(R.id.btnAuto);
        backButton=(ImageButton)findViewById(R.id.btnBack);
        pdfButton=(ImageButton)findViewById(R.id.btnPdf);
        infoButton=(ImageButton)findViewById(R.id.btnInfo);
        vrButton=(ImageButton)findViewById(R.id.btnVR);

        autoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        vrButton.setOnClickListener(this);

        // Only a shared scene with a non-empty PDF URL leaves the PDF button as it is. Otherwise
        // the button gets the dull icon and is disabled.
        if(shareScene!=null && shareScene.getPdfUrl()!=null && !shareScene.getPdfUrl().isEmpty()) {

        }else{
            pdfButton.setImageResource(R.drawable.pdf_dull);
            pdfButton.setEnabled(false);
        }

        // initScene must run first, because both branches below and the download callback use
        // panorama.
        initScene();

        // A value starting with "http" is treated as remote and fetched first; anything else goes
        // to the viewer as a local path.
        if(image.startsWith("http")){
            downloadPano(image);
        }else{
            if (panorama != null) {
                panorama.loadModel(image, AppUtils.getThumbnailScale());
            }

        }




    }



    private void downloadPano(String url){
        String outFolderPath=AppConstants.externalFilesPath+"/.Pano";
        // The kept segment starts at the last slash, so a URL ending in /p/room.jpg is saved as
        // the .Pano folder path followed by /room.jpg.
        localImagePath=outFolderPath+url.substring(url.lastIndexOf("/"),url.length());
        ArrayList<String> panoPaths=new ArrayList<>();
        panoPaths.add(url);

        DownloadController downloadTask=new DownloadController(this, "490", panoPaths, outFolderPath, new DownloadTaskListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onUpdate(DownloadStatus downloadStatus, int currentProgress, int totalProgress, String outFilePath) {

            }
            @Override
            public void onBatch(HashMap<Integer, DownloadStatus> multipleTaskStatus, DownloadController controller) {
                // The batch counts as complete unless some entry is FAILURE, so an empty status
                // map also leads to loading localImagePath.
                boolean isAllComplete=true;
                Set<Map.Entry<Integer,DownloadStatus>> maps=multipleTaskStatus.entrySet();
                for (Map.Entry<Integer,DownloadStatus> entry : maps) {
                    if(entry.getValue()== DownloadStatus.FAILURE){
                        isAllComplete=false;
                        break;
                    }
                }
                if(isAllComplete){
                    if (panorama != null) {
                        // Loads from the saved file, not from the URL.
                        panorama.loadModel(localImagePath, AppUtils.getThumbnailScale());
                    }
                }

            }
        },AppUtils.dpToPx(this,300),AppUtils.dpToPx(this,150));
        downloadTask.start();

    }


    private void initScene(){
        // Requests 8 bits for each RGBA channel and 2 multisample samples for the GL surface.
        com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        config.useImmersiveMode = false;
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        config.numSamples=2;
        panorama = new ModelViewer();
        panorama.setListener(this);
        // initializeForView turns the viewer into an Android view, which is then placed in
        // containerLay.
        View panoView=initializeForView(panorama, config);
        ((LinearLayout)rootView.findViewById(R.id.containerLay)).addView(panoView);



    }


    @Override
    public void onLoadFinished() {
        // The listener callbacks may arrive off the UI thread, so the dialog call is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShowing check lets a finish that has no matching start pass without
                // touching the dialog.
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onLoadError(String error) {

    }

    @Override
    public void onTrackError(String error) {

    }

    /**
     * Shows the cannot-cancel setup dialog. onLoadFinished is what closes it again.
     */
    @Override
    public void onLoadStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null){
                    progressDialog.show();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInfo:
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnAuto:
                if(panorama!=null) {
                    // Flips the viewer's current auto-rotate state on each tap.
                    panorama.setAutoRotate(!panorama.getAutoRotate());
                }
                break;
            case R.id.btnPdf:
                // Opens the PDF URL in any app that handles ACTION_VIEW. Any exception, such as no
                // app being able to handle it, is swallowed.
                try{
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareScene.getPdfUrl()));
                    startActivity(browserIntent);
                }catch (Exception e){}
                break;
            case R.id.btnVR:
                // VR mode requires a gyroscope; without one, only a toast is shown.
                if(DeviceUtils.hasGyroscope(this)){
                    ArrayList<PanoObj> panoObjs=new ArrayList<>();
                    PanoObj obj=new PanoObj();
                    // The user id serves as the object id, which the VR screen uses to name its
                    // download folder. The shared scene has no description or audio, so both are
                    // empty strings.
                    if(shareScene!=null) {
                        obj.setObjId(shareScene.getUserId()).setTitle(shareScene.getName()).setDesc("").setThumbnail(shareScene.getScreenshotUrl()).setPanoImage(shareScene.getImageUrl()).setPanoAudio("");
                        panoObjs.add(obj);
                    }
                    // The list is empty only when no shared scene came with the intent, and that
                    // case shows the Coming Soon toast.
                    if(panoObjs.size()>0){
                        // VRCardboard360 uses dim as its texture scale, and currentIndex 0 selects
                        // the single entry in the list.
                        Intent intent=new Intent(this,VRCardboard360.class);
                        intent.putExtra("dim",AppUtils.getThumbnailScale());
                        intent.putExtra("currentIndex",0);
                        intent.putExtra("isOffline",false);
                        intent.putParcelableArrayListExtra("panoobjs",panoObjs);
                        startActivity(intent);

                    }else {
                        Toast.makeText(this,"Coming Soon",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(this, getString(R.string.gyroscope_not_available), Toast.LENGTH_SHORT).show();
                }


                break;
        }


    }




}
