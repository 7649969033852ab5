package com.dorvatec.arlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.squareup.otto.Bus;

/**
 * The screen that hosts the camera preview: CameraView and the app's request handlers call back into it.
 */
public interface CameraHost {
    int dpToPx(Context context, int dp);

    Camera openCamera(int index);

    void saveImage(Bitmap overlay, Bitmap frame, OnItemClickListener callback);

    void toggleFlash();

    DisplayMetrics getDisplayMetrics();

    boolean isFlashOn();

    Bitmap getOverlayBitmap();

    Bus getBus();
}
