/*
 * Renders a list of panoramas as textures on a sphere for stereo Cardboard viewing, with optional
 * looping audio for each one. onCreate calls initialize(), which shows a coach-mark dialog, reads
 * the list, index, texture scale and offline flag from the intent, and starts the libGDX Cardboard
 * application. Dismissing the coach mark calls startScene, which loads the current entry or
 * downloads it first. loadPano swaps the sphere's texture on the GL thread. During the swap, the
 * isSceneReady flag, set through handler messages, keeps onDrawEye from drawing the sphere. A
 * Cardboard trigger moves to the next entry with wrap-around, but not while a download is still
 * running.
 */
package com.jalrafen.hindware.ScenePanorama;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.CardBoardAndroidApplication;
import com.badlogic.gdx.backends.android.CardBoardApplicationListener;
import com.badlogic.gdx.backends.android.CardboardCamera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.component.VRCoachMarkDialog;
import com.jalrafen.hindware.component.VRProgressDialog;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import teldenix.com.three_d.Pojo.PanoObj;
import teldenix.com.three_d.Pojo.ScaledTextureLoader;
import teldenix.com.three_d_vr.cardboard.Eye;
import teldenix.com.three_d_vr.cardboard.HeadTransform;
import teldenix.com.three_d_vr.cardboard.Viewport;

public class VRCardboard360 extends CardBoardAndroidApplication implements CardBoardApplicationListener{
    /** CAMERA **/
    public CardboardCamera camera;

    /** MODEL BATCH **/
    public ModelBatch modelBatch;

    /** MODEL  AND INSTANCE **/
    public Model sphereModel;
    /**
     * Scaled by 10 in create. Its first material receives each panorama texture in loadPano.
     */
    public ModelInstance sphereInstance;


    /** LIGHTNING **/
    public Environment environment;
    private SpriteBatch spriteBatch;
    /**
     * Keeps the current panorama texture, so the previous one can be disposed once the new one is
     * set.
     */
    private com.badlogic.gdx.graphics.Texture panoTexture;
    private ArrayList<PanoObj> panoObjs=new ArrayList<>();
    /**
     * Only one player is kept: playAudio releases the old one before creating the next, and
     * onDestroy releases the last.
     */
    private MediaPlayer mediaPlayer;

    private int currentIndex=0;
    com.badlogic.gdx.utils.async.AsyncResult<Void> renderTask;
    Quaternion cameraRotation = new Quaternion();
    /**
     * Runs the short pause task submitted in create, with up to 10 tasks at once.
     */
    com.badlogic.gdx.utils.async.AsyncExecutor renderTaskPool = new com.badlogic.gdx.utils.async.AsyncExecutor(10);
    private boolean isOffline;
    private float textureScale=1.0f;
    private VRProgressDialog progressDialog;
    private VRCoachMarkDialog coachMarkDialog;
    /**
     * Static and non-null only while a download batch runs. onCardboardTrigger() refuses to switch pano while it is
     * set.
     */
    private static DownloadController downloadTask;



    /**
     * Gates drawing in onDrawEye(Eye). It is written only through handler messages: 0 clears it and any
     * other value sets it. Every message also hides the progress dialog.
     */
    private volatile boolean isSceneReady=false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * messages sent from the GL thread are handled there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                isSceneReady=false;
            }else{
                isSceneReady=true;
            }
            hideProgress();
        }
    };




    private void playAudio(PanoObj panoObj) {
        // A missing or empty path, a file that does not exist, or a player that cannot be created
        // all fall through to the audio error toast. Only a started player returns early.
        if(panoObj.getPanoAudio()!=null && !panoObj.getPanoAudio().isEmpty() ) {
            File file=new File(panoObj.getPanoAudio());
            if(file.exists()) {
                // The old player is stopped if it is still playing, then released.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
                // MediaPlayer.create returns null when it cannot prepare the file, which the next
                // check handles.
                mediaPlayer = MediaPlayer.create(this,Uri.fromFile(file));
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    return;
                }
            }

        }

        showAudioError();


    }


    private void downloadPano(final PanoObj pano) {

        ArrayList<String> panoPaths=new ArrayList<>();
        // One hidden folder per object id, the same layout Three60Explorer uses.
        final String outFolderPath=AppConstants.externalFilesPath+"/."+pano.getObjId();

        if(pano.getPanoImage().startsWith("http")){
            panoPaths.add(pano.getPanoImage());
            String file=pano.getPanoImage();
            // The PanoObj is rewritten in place to the local file name before downloading, so
            // loadPano and any later switch read the saved path.
            pano.setPanoImage(outFolderPath + File.separator + file.substring(file.lastIndexOf("/"), file.length()));

        }
        if(pano.getPanoAudio()!=null && pano.getPanoAudio().startsWith("http")){
            panoPaths.add(pano.getPanoAudio());
            String file=pano.getPanoAudio();
            pano.setPanoAudio( outFolderPath+File.separator+file.substring(file.lastIndexOf("/"),file.length()));
        }

        if(panoPaths.size()>0){
            downloadTask=new DownloadController(this, pano.getObjId(), panoPaths, outFolderPath, new DownloadTaskListener() {
                @Override
                public void onStart() {
                    finish();
                }
                @Override
                public void onUpdate(DownloadStatus downloadStatus, int currentProgress, int totalProgress, String outFilePath) {

                }
                @Override
                public void onBatch(HashMap<Integer, DownloadStatus> multipleTaskStatus, DownloadController controller) {
                    boolean isAllComplete=true;
                    Set<Map.Entry<Integer,DownloadStatus>> maps=multipleTaskStatus.entrySet();
                    for (Map.Entry<Integer,DownloadStatus> entry : maps) {
                        if(entry.getValue()== DownloadStatus.FAILURE){
                            isAllComplete=false;
                            break;
                        }
                    }
                    // downloadTask is cleared on every outcome before loading, so onCardboardTrigger() can start
                    // the next download.
                    if(isAllComplete){
                        if(AppUtils.hasEnoughMemory()){
                            Toast.makeText(VRCardboard360.this, "Setting up your VR. Please Wait !!", Toast.LENGTH_SHORT).show();
                            loadPano(pano);
                        }else{
                            Toast.makeText(VRCardboard360.this,getString(R.string.not_enough_memory),Toast.LENGTH_SHORT).show();
                        }
                        downloadTask=null;
                    }else{
                        downloadTask=null;
                        // A failed batch shows the VR error toast, and showLoadError then finishes
                        // the activity.
                        showLoadError();
                    }


                }
            },AppUtils.dpToPx(this,300),AppUtils.dpToPx(this,130));
            downloadTask.start();
        }else{
            loadPano(pano);
        }

    }

    private void initialize() {


        // The dialogs are created before the application starts, so showProgress and hideProgress
        // have targets from the first load on.
        progressDialog = new VRProgressDialog();
        progressDialog.setCancelable(false);
        coachMarkDialog = new VRCoachMarkDialog();
        coachMarkDialog.setCancelable(false);
        // Loading waits for this callback: nothing is fetched or shown until the coach mark
        // responds and startScene runs.
        coachMarkDialog.setListener(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (coachMarkDialog != null) {
                    coachMarkDialog.dismiss();
                    startScene();

                }
            }
        });
        coachMarkDialog.show(getFragmentManager(), "");


        isOffline=getIntent().getBooleanExtra("isOffline",false);
        textureScale=getIntent().getFloatExtra("dim",1.0f);
        // Without extras, the scale defaults to 1.0, the index to 0, and the mode to online.
        currentIndex=getIntent().getIntExtra("currentIndex",0);
        panoObjs.clear();
        panoObjs=getIntent().getParcelableArrayListExtra("panoobjs");
        com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        // The gyroscope drives head tracking for the Cardboard camera.
        config.useGyroscope=true;
        config.numSamples=2;
        // Starts the libGDX application with this activity as its listener, which leads to
        // create() being called.
        initialize(this, config);

    }
    /**
     * Blocks the calling thread for one second; an interruption only prints the stack trace.
     */
    private void pauseBriefly(){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    private void showLoadError() {

       // Posted to the UI thread because callers include the GL-thread runnable in loadPano and
       // the download callback.
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               Toast.makeText(VRCardboard360.this, getString(R.string.error_vr), Toast.LENGTH_SHORT).show();
               finish();
           }
       });


    }

    private void showAudioError() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VRCardboard360.this, getString(R.string.error_vr_audio), Toast.LENGTH_SHORT).show();
            }
        });


    }


    @Override
    public void create() {

        /** SCENE **/
        environment = new Environment();
        // Full white ambient light lets the texture show in its own colors.
        environment.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.AmbientLight, 1.0f, 1.0f, 1.0f, 1.0f));

        spriteBatch = new SpriteBatch();

        modelBatch=new ModelBatch();


        camera = new CardboardCamera();

        /** CAMERA **/
        this.camera.position.set(0,0,0);
        this.camera.lookAt(0,0,0);
        // The near and far planes span 0.001 to 1000, which enclose the sphere scaled around the
        // origin.
        this.camera.near=0.001f;
        this.camera.far=1000;
        this.camera.update();

        sphereModel = new ModelBuilder().createBox(5f, 5f, 5f, new Material(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.GREEN)), Usage.Position | Usage.Normal);

        sphereModel.dispose();
        // The sphere mesh is loaded from data/sphere.obj in the internal assets, after the box
        // built above has been disposed.
        sphereModel = new com.badlogic.gdx.graphics.g3d.loader.ObjLoader().loadModel(com.badlogic.gdx.Gdx.files.internal("data/sphere.obj"));
        sphereInstance = new ModelInstance(sphereModel);


        // The camera stands at the origin inside the scaled sphere, so the texture is seen from
        // within.
        sphereInstance.transform.scl(10);
        com.badlogic.gdx.math.collision.BoundingBox bounds  = new com.badlogic.gdx.math.collision.BoundingBox();

        sphereModel.calculateBoundingBox(bounds);

        cameraRotation = this.camera.view.getRotation(cameraRotation);
        // setEulerAngles overwrites the rotation just read, so the camera turns by yaw 110, pitch
        // -1.5 and roll -180 degrees.
        cameraRotation.setEulerAngles(110.0f, -1.5f, -180.0f);
        this.camera.rotate(cameraRotation);
        // pauses a little bit
        renderTask = renderTaskPool.submit(new com.badlogic.gdx.utils.async.AsyncTask<Void>() {
            public Void execute() {
                pauseBriefly();
                return null;
            }

            @Override
            public Void call() {
                return execute();
            }
        });



    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Works only from a local image file; a null, empty or missing path closes the screen through
     * showLoadError. The swap is posted with postRunnable so it runs on the GL thread, where
     * textures are created and disposed.
     */
    public void loadPano(final PanoObj panoObj) {

        showProgress();
        if(panoObj.getPanoImage()!=null && !panoObj.getPanoImage().isEmpty() && new File(panoObj.getPanoImage()).exists()) {

            com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    try{
                        try {
                            Thread.sleep(500);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Message 0 stops drawing while the material changes. Message 1, sent
                        // below even after an exception, resumes drawing and hides the dialog.
                        handler.sendEmptyMessage(0);

                        // textureScale comes from the intent's dim extra.
                        ScaledTextureLoader loader = new ScaledTextureLoader(textureScale, "1234");
                        loader.loadTexture(panoObj.getPanoImage());
                        // The new texture is attached before the old one is disposed, so the
                        // material never points at a freed texture.
                        sphereInstance.materials.get(0).set(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.createDiffuse(loader.getTexture()));
                        if (panoTexture != null) {
                            panoTexture.dispose();
                        }
                        panoTexture = loader.getTexture();

                    }catch (Exception e){
                        e.printStackTrace();
                        showLoadError();
                    }

                    // Audio starts whether or not the texture load succeeded.
                    playAudio(panoObj);

                    handler.sendEmptyMessage(1);

                }
            });

        }else{
            showLoadError();
        }
    }


    @Override
    public void onFinishFrame(Viewport viewport) {

    }

    @Override
    public void onDrawEye(Eye eye) {
        com.badlogic.gdx.Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        com.badlogic.gdx.Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if(camera!=null) {

            //Assign currect eye position and translation to Camera
            camera.setEyeViewAdjustMatrix(new Matrix4((eye.getEyeView())));

            // The per-eye perspective matrix uses a near plane of 0.01 and a far plane of 1000.
            float[] mat = eye.getPerspective(0.01f, 1000f);


            // Width over height; for example, 1920 by 1080 gives about 1.78.
            float ratio= (float) com.badlogic.gdx.Gdx.graphics.getWidth()/ com.badlogic.gdx.Gdx.graphics.getHeight();

            this.camera.setEyeProjection(new Matrix4(mat));
            // The camera's projection is then set to a 110-degree view with near 0.01, far 1000
            // and this ratio, before update.
            this.camera.projection.setToProjection(Math.abs(0.01f), Math.abs(1000f), 110, ratio);
            this.camera.update();

            // While loadPano swaps the texture, the flag is false and only the clear above takes
            // effect.
            if(isSceneReady)
            {
                modelBatch.begin(this.camera);
                if(sphereInstance!=null) {
                    modelBatch.render(sphereInstance, environment);
                }

                modelBatch.end();
            }
        }

    }


    @Override
    public void onNewFrame(HeadTransform headTransform) {
    }

    @Override
    public void resume() {

    }

    @Override
    public void onRendererShutdown() {

    }

    @Override
    public void dispose() {
        // Frees the GL objects and the pool created in create.
        modelBatch.dispose();
        sphereModel.dispose();
        spriteBatch.dispose();
        renderTaskPool.dispose();
    }

    @Override
    public void render() {
    }

    @Override
    public void onCardboardTrigger() {
        // Saved so that a refused switch can restore the index.
        int currentTemp=currentIndex;
        // A single panorama has nothing to switch to, so the trigger does nothing.
        if(panoObjs!=null && panoObjs.size()>1) {
            // Wrap-around: with 4 entries, index 3 goes to 0.
            currentIndex = currentIndex + 1 < panoObjs.size() ? currentIndex + 1 : 0;
            if(isOffline){
                loadPano(panoObjs.get(currentIndex));
            }else {
                // Only one download batch runs at a time; the static downloadTask is cleared by
                // the batch callback.
                if(downloadTask ==null){
                    downloadPano(panoObjs.get(currentIndex));
                }else{
                    currentIndex=currentTemp;
                    Toast.makeText(VRCardboard360.this, "Loading in progress. Please Wait...", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    @Override
    public void pause() {
        // When the GL application pauses, the activity finishes rather than keeping its state.
        finish();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.getBoldTypeface(this);
        initialize();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The looping player is stopped if it is playing, then released and dropped.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Runtime.getRuntime().gc();
        System.gc();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Called from the coach-mark callback once the user dismisses it.
     */
    public void startScene() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(panoObjs!=null && panoObjs.size()>0) {
            // Records a view of the current title before loading it.
            AppUtils.configureContextPair(this, "view-scene-VR",panoObjs.get(currentIndex).getTitle());
            AppUtils.logContentEvent(this,"Scene_VR","Scene_VR","view",panoObjs.get(currentIndex).getObjId(),panoObjs.get(currentIndex).getTitle(),false);
            // Here the choice depends on the image path, not on isOffline: an http path is
            // downloaded, and anything else is loaded as a local file.
            if(!panoObjs.get(currentIndex).getPanoImage().startsWith("http")) {
                loadPano(panoObjs.get(currentIndex));
            }else{
                downloadPano(panoObjs.get(currentIndex));
            }

        }else{
            showLoadError();
        }

    }

    public void showProgress() {
        if(progressDialog!=null) {
            progressDialog.show(getFragmentManager(),"");
        }

    }


    public void hideProgress() {

        // Posted to the UI thread because handleMessage triggers it after GL-thread work.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
            }
        });


    }




}
