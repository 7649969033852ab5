/*
 * Static shared settings: a process-wide map from integer keys to Android bitmaps, plus three
 * cubemap asset paths.
 */
package teldenix.com.three_d.Pojo;

import android.graphics.Bitmap;

import java.util.HashMap;

public class CubemapPaths {
    public static HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    public static String defaultCubemap = "cubemap/09";
    public static String skyCubemap = "cubemap/09";
    public static String glassCubemap = "cubemap/07";
}
