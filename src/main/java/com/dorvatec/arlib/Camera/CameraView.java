/*
 * Runs the camera preview on this view's surface and owns the Camera it is given. The surface
 * callbacks start, restart and release that camera, switchCamera swaps it for one facing the other
 * way through the host, and toggleFlash sets the torch. The host must be the Context passed in; it
 * also keeps the flash flag and supplies the overlay. startPreview needs both a camera and a valid
 * surface, so a call made before the surface exists does nothing, and surfaceCreated starts the
 * preview later.
 */
package com.dorvatec.arlib.Camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorvatec.arlib.CameraHost;
import com.dorvatec.arlib.OnItemClickListener;

import java.io.IOException;
import java.util.List;

/**
 * The camera preview of the AR viewer. As the picture callback it hands the still, with the host's
 * overlay, to the host to be saved, then restarts the preview. It releases the camera when its
 * surface goes away.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PictureCallback {
    private final CameraHost host;
    private Camera camera;
    private boolean frontFacing;

    public CameraView(Context context, Camera camera) {
        super(context);
        // The Context must implement CameraHost; any other context fails here with a
        // ClassCastException.
        this.host = (CameraHost) context;
        this.camera = camera;
        getHolder().addCallback(this);
    }

    public void setFrontFacing(boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    /**
     * Opens the camera that faces the other way, when the device has one.
     */
    public void switchCamera() {
        // Looks for the facing opposite to the current one; when no camera has it, the loop ends
        // and the current camera stays open.
        int wanted = frontFacing ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                releaseCamera();
                camera = host.openCamera(i);
                frontFacing = !frontFacing;
                // The torch was set on the released camera; flipping the host's flag keeps the
                // host from reporting a flash that the new camera was never given.
                if (host.isFlashOn()) {
                    host.toggleFlash();
                }
                startPreview();
                return;
            }
        }
    }

    /**
     * Turns the torch on or off and lets the host show it.
     */
    public void toggleFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // The wanted mode is the opposite of the host's flag; when the device lists no flash
        // modes, or not this one, neither the camera nor the host flag changes.
        String mode = host.isFlashOn() ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            host.toggleFlash();
        }
    }

    public void updateOrientation(Configuration configuration) {
        if (camera != null) {
            // Portrait turns the preview 90 degrees; landscape and undefined orientations use 0.
            camera.setDisplayOrientation(configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
        }
    }

    private void startPreview() {
        // Without a camera or a valid surface there is nothing to show on; surfaceCreated calls
        // this again once the surface exists.
        if (camera == null || getHolder().getSurface() == null || !getHolder().getSurface().isValid()) {
            return;
        }
        try {
            // The display must be attached before the preview starts.
            camera.setPreviewDisplay(getHolder());
            updateOrientation(getResources().getConfiguration());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so that later preview, flash and orientation calls skip the released camera.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            // The preview is stopped before it restarts on the changed surface.
            camera.stopPreview();
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera taken) {
        Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap overlay = host.getOverlayBitmap();
        if (overlay == null) {
            // Without an overlay, a blank bitmap the size of the photo is handed over in its
            // place.
            overlay = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        }
        host.saveImage(overlay, frame, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The camera stops its preview after taking a picture; the host calls back here
                // after saving, to resume it. The position and view arguments are ignored.
                startPreview();
            }
        });
    }
}
