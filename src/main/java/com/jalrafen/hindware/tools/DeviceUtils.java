/*
 * Classifies the screen and sets shared pixel widths that layout code reads, and also checks for a
 * network connection and a gyroscope. applyOrientationDimensions calls getScreenSizeName, locks
 * the activity's orientation and writes every static width field. Those fields read 0 until it has
 * run once.
 */
package com.jalrafen.hindware.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * Widths in pixels; on normal and small screens some are set to -1 instead of a size.
     */
    public static int maxWidthPx;
    public static int itemWidthPx;
    public static int cardWidthPx;
    public static int smallWidthPx;
    public static int thumbWidthPx;
    public static int iconWidthPx;
    public static int defaultWidthPx;

    public static int getScreenWidthPx(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        return displayMetrics.widthPixels;
    }

    /**
     * Masks screenLayout with SCREENLAYOUT_SIZE_MASK and compares the result with the size
     * constants. Any value that is not large, xlarge or normal, including an undefined size,
     * returns "small"; an exception returns "normal".
     */
    public static String getScreenSizeName(Context context) {

        try {
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE)
                return "large";
            else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                return "xLarge";
            else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                return "normal";
            else
                return "small";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "normal";
    }

    public static void applyOrientationDimensions(Activity context){
        String size = DeviceUtils.getScreenSizeName(context);

        // Normal and small screens are locked to portrait; "large" and "xLarge" fall to the
        // landscape branch.
        if (size.equalsIgnoreCase("normal") || size.equalsIgnoreCase("small")) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            DeviceUtils.maxWidthPx = -1;
            DeviceUtils.itemWidthPx = -1;
            // Each width is a dp value converted by AppUtils.dpToPx for this activity, so the
            // pixel count depends on screen density.
            DeviceUtils.cardWidthPx = AppUtils.dpToPx(context, 350);
            DeviceUtils.smallWidthPx = -1;
            DeviceUtils.thumbWidthPx = AppUtils.dpToPx(context, 180);
            DeviceUtils.iconWidthPx = AppUtils.dpToPx(context, 225);
            DeviceUtils.defaultWidthPx = AppUtils.dpToPx(context, 300);
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            DeviceUtils.maxWidthPx = AppUtils.dpToPx(context, 400);
            DeviceUtils.itemWidthPx = AppUtils.dpToPx(context, 400);
            DeviceUtils.cardWidthPx = AppUtils.dpToPx(context, 400);
            DeviceUtils.smallWidthPx = AppUtils.dpToPx(context, 300);
            DeviceUtils.thumbWidthPx = AppUtils.dpToPx(context, 240);
            DeviceUtils.iconWidthPx = AppUtils.dpToPx(context, 285);
            DeviceUtils.defaultWidthPx = AppUtils.dpToPx(context, 512);
        }
    }

    /**
     * Returns true as soon as any reported network is CONNECTED. It returns false when there is no
     * connectivity service, no network info, or no connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null default sensor means the device has no gyroscope.
     */
    public static boolean hasGyroscope(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        return (sensor != null);
    }
}
