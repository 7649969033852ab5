/*
 * Static helpers shared by many screens. They record the screen size and orientation and turn them
 * into a size bucket that sets image scales. They load images with Picasso from URLs, local paths
 * or placeholders, report heap and storage headroom, and show or hide an offline panel. They also
 * log analytics events both to Firebase and to an in-memory JSON array that can be written to a
 * file. updateScreenMetrics must run before getDensitySuffix, getScaleFactor or getThumbnailScale,
 * because those read the static width, height and orientation it fills. logContentEvent appends to
 * eventLog, and saveEventLog writes the whole array into the folder that createPicturesDirectory
 * creates.
 */
package com.jalrafen.hindware.tools;

import org.json.JSONArray;
import org.json.JSONObject;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.webService.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {

    /**
     * Holds a Configuration.ORIENTATION_* value filled by updateScreenMetrics. It stays 0 until
     * then, which getDensitySuffix treats as not landscape, so it reads screenHeight.
     */
    public static int orientation = 0;
    /**
     * Pixel width and height of the default display. Only updateScreenMetrics writes them, and
     * both are 0 before it runs.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * Each logContentEvent call appends one JSON object here. Nothing in this class clears it, so
     * saveEventLog writes every entry logged since the class was loaded.
     */
    static JSONArray eventLog = new JSONArray();

    public static void configureSimple(Context context, String screenName) {
    }

    public static void configureWithScale(Context context, String screenName, String fileName, float scale, int minimumStatTime) {
    }

    public static void configureSimplePair(Context context, String currentScreenName, String prevScreenName) {
    }

    public static void configureQuiet(Context context, String screenName) {
    }

    public static void configureQuietPair(Context context, String currentScreenName, String prevScreenName) {
    }

    public static void configureContext(Context context, String screenName) {
    }

    public static void configureContextPair(Context context, String currentScreenName, String prevScreenName) {
    }

    /**
     * Maps the size bucket to an image scale: "_xl" 1.0, "_l" 0.75, "_m" 0.5, "_s" 0.375. A
     * portrait 1080x1920 screen gives "_m" and 0.5. Before updateScreenMetrics runs, both
     * dimensions are 0, so the bucket is "_s" and the scale is 0.375.
     */
    public static float getScaleFactor() {
        switch (getDensitySuffix()) {
            case "_xl":
                return 1.0f;
            case "_l":
                return 0.75f;
            case "_m":
                return 0.5f;
            case "_s":
                return 0.375f;
            default:
                return 1.0f;
        }
    }

    public static void prepareContext(Context context) {
    }


    /**
     * Writes into the pictures directory, made first by createPicturesDirectory. Each call writes
     * a new file named after the current time, and any I/O error is printed and dropped.
     */
    public static void saveEventLog(Context context) {
        // The stream is declared outside the try so that finally can close it even when opening or
        // writing fails.
        FileOutputStream stream = null;
        try {
            // This also resets AppConstants.picturesPath as a side effect. Two calls in the same
            // millisecond get the same name, and the later write replaces the earlier file.
            File eventLogFile = new File(createPicturesDirectory(context), System.currentTimeMillis() + ".json");
            stream = new FileOutputStream(eventLogFile);

            // The array's JSON text is written in one go as UTF-8 bytes.
            stream.write(eventLog.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Heap figures are converted to MB as floats, and used heap is total minus free. The result is
     * true only while more than 50 MB stays below the limit. With a 256 MB limit, 200 MB in use
     * gives 250 < 256, so true; 210 MB in use gives false.
     */
    public static boolean hasEnoughMemory() {

        float maxMemory = (float) (Runtime.getRuntime().maxMemory()) * 1.0f / 1024 / 1024;
        float allocatedMemory = (float) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 1.0f / 1024 / 1024;

        return (allocatedMemory + 50 < maxMemory);
    }

    /**
     * Returns the unused fraction of the heap limit, from 0 to 1. With a 256 MB limit and 192 MB
     * in use it returns 64 / 256 = 0.25.
     */
    public static float getFreeMemoryRatio() {
        float maxMemory = (float) (Runtime.getRuntime().maxMemory()) * 1.0f / 1024 / 1024;
        float allocatedMemory = (float) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 1.0f / 1024 / 1024;
        return (maxMemory - allocatedMemory) / maxMemory;
    }

    /** The maximum heap in MB, the memory bar's range. */
    public static int getMaxMemory() {
        // Integer division truncates, so 268435456 bytes gives 256.
        return (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
    }

    /** The used heap in MB, the memory bar's value. */
    public static int getUsedMemory() {
        // Integer division truncates, so under 1 MB in use reads as 0.
        return (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024);
    }

    public static void readMemoryStats() {
        Runtime runtime = Runtime.getRuntime();
        // Reads the current heap figures; the values are not used.
        runtime.totalMemory();
        runtime.freeMemory();
    }

    /**
     * Free external storage in MB, truncated by integer division. It must be strictly above 50, so
     * exactly 50 MB returns false.
     */
    public static boolean hasFreeStorage() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        long availableSizeInMB = new File(sdcardDir.getAbsolutePath()).getFreeSpace() / 1024 / 1024;

        return availableSizeInMB > 50;
    }

    /**
     * Free heap is computed in MB, multiplied by 1024 and truncated to whole KB. The limit is
     * printed as a float, for example "256.0MB".
     */
    public static String getReclaimingMemoryMessage() {
        float maxMemory = (float) (Runtime.getRuntime().maxMemory()) * 1.0f / 1024 / 1024;
        float allocatedMemory = (float) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 1.0f / 1024 / 1024;
        float free = maxMemory - allocatedMemory;

        return "Reclaiming memory : (" + ((int) (free * 1024)) + "KB free of " + maxMemory + "MB)";
    }

    /**
     * Gives the share of the heap limit still free, to two decimals. String.format uses the
     * default locale, so the decimal separator may be a comma. With 64 MB free of 256 the text
     * reads "25.00% out of 256.0MB".
     */
    public static String getAvailableMemoryMessage() {
        float maxMemory = (float) (Runtime.getRuntime().maxMemory()) * 1.0f / 1024 / 1024;
        float allocatedMemory = (float) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 1.0f / 1024 / 1024;
        float free = maxMemory - allocatedMemory;

        return "Available memory : (" + String.format("%.2f", (free) / maxMemory * 100.0f) + "% out of " + maxMemory + "MB)";
    }

    /**
     * Builds Pictures/<app_name string> on shared external storage and creates it with any
     * parents; the mkdirs result is not checked. It then stores the absolute path in
     * AppConstants.picturesPath and returns it.
     */
    public static String createPicturesDirectory(Context context) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.app_name));

        file.mkdirs();
        AppConstants.picturesPath = file.getAbsolutePath();
        return AppConstants.picturesPath;
    }

    /**
     * TextUtils.split returns an empty array for empty text, so the list is then empty.
     * Arrays.asList gives a fixed-size list, so callers cannot add or remove items. Parts are not
     * trimmed: "a, b" becomes ["a", " b"].
     */
    public static List<String> splitCommaList(String text) {
        return Arrays.asList(TextUtils.split(text, ","));
    }

    /**
     * Inverse of splitCommaList: ["a", "b"] becomes "a,b". An element that itself contains a comma
     * comes back as two elements when split again.
     */
    public static String joinList(ArrayList<String> list) {
        return TextUtils.join(",", list);
    }

    /**
     * Inserts "_s" before the last dot, so "photo.v2.jpg" becomes "photo.v2_s.jpg". Null or empty
     * input gives "". A name with no dot makes lastIndexOf return -1, and substring then throws.
     */
    public static String getSmallVariantName(String fileName) {
        if (fileName == null || fileName.isEmpty())
            return "";

        return fileName.substring(0, fileName.lastIndexOf(".")) + "_s" + fileName.substring(fileName.lastIndexOf("."), fileName.length());
    }

    /**
     * Works like getSmallVariantName but inserts "_l": "banner.png" becomes "banner_l.png".
     */
    public static String getLargeVariantName(String fileName) {
        if (fileName == null || fileName.isEmpty())
            return "";
        return fileName.substring(0, fileName.lastIndexOf(".")) + "_l" + fileName.substring(fileName.lastIndexOf("."), fileName.length());
    }

    /**
     * Thumbnail scale per size bucket: 1.0 for "_xl", "_l" and "_m", and 0.5 for "_s".
     */
    public static float getThumbnailScale() {
        switch (getDensitySuffix()) {
            case "_xl":
            case "_l":
            case "_m":
                return 1.0f;
            case "_s":
                return 0.5f;
            default:
                return 0.75f;
        }
    }

    /**
     * Collapses runs of spaces into one and trims the ends. "  a   b " splits into "", "", "a",
     * "", "", "b" and is rebuilt as "a b". Only the space character is handled; tabs and newlines
     * stay.
     */
    public static String normalizeSpaces(String text) {
        String[] words = text.split(" ");
        StringBuilder results = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty())
                results.append(word + " ");
        }
        return results.toString().trim();
    }

    /**
     * Picks a source in this order. Null, empty or the text "null" loads the placeholder drawable
     * itself. An http URL is tried from cache first. Any other string is taken as a file path,
     * loaded if the file exists and replaced by the placeholder if not. The boolean picks which of
     * two placeholder drawables is used as placeholder and error image. The image is resized to
     * width x height, and centerInside keeps the whole picture inside that box.
     */
    public static void loadImageResized(final Activity activity, String url, final int width, final int height, final ImageView imageView, final boolean isAlchemy) {
        RequestCreator requestCreator = null;

        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            if (url.startsWith("http")) {
                // Spaces are the only characters escaped: "a b.jpg" becomes "a%20b.jpg".
                final String cleanURL = url.replaceAll(" ", "%20");

                // NetworkPolicy.OFFLINE makes this first attempt read only from Picasso's caches,
                // so an image seen before shows without a network round trip.
                requestCreator = RequestQueueSingleton.getRequestQueue(activity)
                        .load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder)
                        .networkPolicy(NetworkPolicy.OFFLINE).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);

                requestCreator.into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // On a cache miss the request is rebuilt through Picasso.with without the
                        // offline policy, so this second attempt may fetch over the network.
                        Picasso.with(activity).load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi).into(imageView);
                    }
                });
                // The request with the callback has already started, so returning skips the plain
                // into call at the end.
                return;
            } else {
                File localFile = new File(url);
                if (localFile.exists()) {
                    requestCreator = RequestQueueSingleton.getRequestQueue(activity)
                            .load(localFile).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                } else {
                    requestCreator = Picasso.with(activity)
                            .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                }
            }
        } else {
            requestCreator = Picasso.with(activity)
                    .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
        }

        // Only the local-file and placeholder branches reach this line; they build the request but
        // do not start it.
        requestCreator.into(imageView);
    }

    /**
     * Uses the same source order as loadImageResized but crops to fill width x height. It also
     * sets the ImageView scale type to match what ends up shown.
     */
    public static void loadImageScaled(final Context context, String url, final int width, final int height, final ImageView imageView, final boolean isAlchemy) {

        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            if (url.startsWith("http")) {
                final String cleanURL = url.replaceAll(" ", "%20");

                RequestQueueSingleton.getRequestQueue(context)
                        .load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder)
                        .networkPolicy(NetworkPolicy.OFFLINE).resize(width, height).centerCrop().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError() {
                        // The network retry switches the view to CENTER_INSIDE and always uses the
                        // default placeholder, whatever the flag says.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        Picasso.with(context).load(cleanURL).placeholder(R.drawable.placeholder).resize(width, height).error(R.drawable.placeholder).centerCrop().into(imageView);
                    }
                });
                return;
            } else {
                File localFile = new File(url);
                RequestCreator requestCreator = null;

                if (localFile.exists()) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    requestCreator = RequestQueueSingleton.getRequestQueue(context)
                            .load(localFile).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerCrop().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    requestCreator = Picasso.with(context)
                            .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                }

                requestCreator.into(imageView);
            }
        } else {
            // With no URL the placeholder bitmap is cropped to the box, and onSuccess then sets
            // CENTER_INSIDE on the view.
            Picasso.with(context)
                    .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerCrop().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * Shows the panel with only the message; the icon and retry button are hidden. The listener is
     * still attached, so if the button is shown later, as showDisconnectedWithIcon does, a tap
     * hides the panel and calls the callback with 0. A null panel is ignored, but the three child
     * ids must exist inside it.
     */
    public static void showDisconnectedMessage(final LinearLayout ds, boolean show, String message, final ResponseCallback responseCallback) {
        if (ds == null)
            return;

        if (show) {
            ds.setVisibility(View.VISIBLE);

            final TextView disconnected_text = (TextView) ds.findViewById(R.id.disconnected_text);
            final ImageView disconnected_img = (ImageView) ds.findViewById(R.id.disconnected_img);
            final ImageButton disconnected_btn = (ImageButton) ds.findViewById(R.id.disconnected_btn);

            disconnected_img.setVisibility(View.GONE);
            disconnected_btn.setVisibility(View.GONE);
            disconnected_text.setText(message);

            disconnected_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is hidden before the callback runs, so the callback can show it
                    // again.
                    ds.setVisibility(View.GONE);
                    responseCallback.onResponse(0);
                }
            });
        } else {
            ds.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the icon and the retry button again, which showDisconnectedMessage hides on the same
     * panel.
     */
    public static void showDisconnectedWithIcon(final LinearLayout ds, boolean show, int iconId, String message, final ResponseCallback responseCallback) {
        if (ds == null)
            return;

        if (show) {
            ds.setVisibility(View.VISIBLE);

            final TextView disconnected_text = (TextView) ds.findViewById(R.id.disconnected_text);
            final ImageView disconnected_img = (ImageView) ds.findViewById(R.id.disconnected_img);
            final ImageButton disconnected_btn = (ImageButton) ds.findViewById(R.id.disconnected_btn);
            disconnected_img.setImageResource(iconId);
            disconnected_img.setVisibility(View.VISIBLE);
            disconnected_btn.setVisibility(View.VISIBLE);
            disconnected_text.setText(message);

            disconnected_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ds.setVisibility(View.GONE);
                    responseCallback.onResponse(0);
                }
            });
        } else {
            ds.setVisibility(View.GONE);
        }
    }

    /**
     * Focuses the field, shows the error and clears it after 2000 ms. new Handler() binds to the
     * calling thread's Looper, so this must run on a thread that has one, normally the main
     * thread.
     */
    public static void showFieldError(final EditText field, String errorMessage) {
        field.requestFocus();
        field.setError(errorMessage);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                field.setError(null);
            }
        }, 2000);
    }

    /**
     * Each call builds a new Typeface from the asset file.
     */
    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "lato_regular.ttf");
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "lato_bold.ttf");
    }

    /**
     * Converts using the display density and truncates. At density 2.625, 16 dp gives 42.0 and so
     * 42, while 15 dp gives 39.375 and so 39.
     */
    public static int dpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    /**
     * Fills orientation, screenWidth and screenHeight. It must run before any size-bucket method,
     * and again after a rotation, because those methods read the stored orientation.
     */
    public static void updateScreenMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        orientation = activity.getResources().getConfiguration().orientation;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Buckets the reference length: above 2560 is "_xl", 1921 to 2560 is "_l", 1281 to 1920 is
     * "_m", and up to 1280 is "_s". A landscape 2560x1600 screen has reference 2560 and gets "_l".
     * A portrait 1440x2960 screen has reference 2960 and gets "_xl".
     */
    public static String getDensitySuffix() {
        // Size bucket taken from the width in landscape and the height otherwise
        int reference = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? screenWidth : screenHeight;
        return (reference > 2560) ? "_xl" : (reference > 1920 && reference <= 2560) ? "_l" : (reference > 1280 && reference <= 1920) ? "_m"
                : (reference <= 1280) ? "_s" : "";
    }

    /**
     * Uses the same source order and offline-first retry as loadImageResized. Here fit() sizes the
     * image to the ImageView's own measured bounds, and CircleTransform cuts it to a disc.
     */
    public static void loadImageCircular(final Activity activity, String url, final int width, final int height, final ImageView imageView, final boolean isAlchemy) {
        RequestCreator requestCreator = null;

        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            if (url.startsWith("http")) {
                final String cleanURL = url.replaceAll(" ", "%20");

                // The URL is also the transformation key, which Picasso adds to its cache key, so
                // each image's circular result is cached apart from the plain image.
                requestCreator = RequestQueueSingleton.getRequestQueue(activity)
                        .load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder)
                        .networkPolicy(NetworkPolicy.OFFLINE).fit().transform(new CircleTransform(activity, cleanURL)).error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);

                requestCreator.into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    // This repeats the same chain through Picasso.with(activity) rather than the shared
                    // queue, and leaves out q.OFFLINE.
                    @Override
                    public void onError() {
                        Picasso.with(activity).load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).fit().transform(new CircleTransform(activity, cleanURL)).error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi).into(imageView);
                    }
                });
                return;
            } else {
                File localFile = new File(url);
                if (localFile.exists()) {
                    // Every local-file and placeholder request uses the same key, "placeholder".
                    requestCreator = RequestQueueSingleton.getRequestQueue(activity)
                            .load(localFile).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).fit().transform(new CircleTransform(activity, "placeholder")).error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                } else {
                    requestCreator = Picasso.with(activity)
                            .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).fit().transform(new CircleTransform(activity, "placeholder")).error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                }
            }
        } else {
            requestCreator = Picasso.with(activity)
                    .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).fit().transform(new CircleTransform(activity, "placeholder")).error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
        }

        requestCreator.into(imageView);
    }

    /**
     * Same flow and sizing as loadImageResized: resize to width x height with centerInside, cache
     * first, then a network retry.
     */
    public static void loadImageFitted(final Activity activity, String url, final int width, final int height, final ImageView imageView, final boolean isAlchemy) {
        RequestCreator requestCreator = null;

        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            if (url.startsWith("http")) {
                final String cleanURL = url.replaceAll(" ", "%20");
                requestCreator = RequestQueueSingleton.getRequestQueue(activity)
                        .load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder)
                        .networkPolicy(NetworkPolicy.OFFLINE).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);

                requestCreator.into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(activity).load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi).into(imageView);
                    }
                });
                return;
            } else {
                File localFile = new File(url);
                if (localFile.exists()) {
                    requestCreator = RequestQueueSingleton.getRequestQueue(activity)
                            .load(localFile).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                } else {
                    requestCreator = Picasso.with(activity)
                            .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                }
            }
        } else {
            requestCreator = Picasso.with(activity)
                    .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
        }

        requestCreator.into(imageView);
    }

    /**
     * Crops to width x height like loadImageScaled, but sets CENTER_CROP before the network
     * request starts. With no URL it sets the placeholder resource directly on the view, without
     * Picasso.
     */
    public static void loadImageCropped(final Context context, String url, final int width, final int height, final ImageView imageView, final boolean isAlchemy) {
        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            if (url.startsWith("http")) {
                final String cleanURL = url.replaceAll(" ", "%20");
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestQueueSingleton.getRequestQueue(context)
                        .load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder)
                        .networkPolicy(NetworkPolicy.OFFLINE).resize(width, height).centerCrop().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // The retry keeps the crop scale type, unlike loadImageScaled's retry.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Picasso.with(context).load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi).centerCrop().into(imageView);
                    }
                });
                return;
            } else {
                File localFile = new File(url);
                RequestCreator requestCreator = null;

                if (localFile.exists()) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    requestCreator = RequestQueueSingleton.getRequestQueue(context)
                            .load(localFile).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerCrop().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    requestCreator = Picasso.with(context)
                            .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).resize(width, height).centerInside().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                }

                requestCreator.into(imageView);
            }
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder);
        }
    }

    /**
     * Same source order, but with fit() only: the image is scaled to the ImageView's measured size
     * with no crop mode. Picasso defers the request until the view has been laid out.
     */
    public static void loadImageDefault(final Activity activity, String url, final ImageView imageView, final boolean isAlchemy) {
        RequestCreator requestCreator = null;

        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            if (url.startsWith("http")) {
                final String cleanURL = url.replaceAll(" ", "%20");
                requestCreator = RequestQueueSingleton.getRequestQueue(activity)
                        .load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder)
                        .networkPolicy(NetworkPolicy.OFFLINE).fit().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);

                requestCreator.into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(activity).load(cleanURL).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).fit().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi).into(imageView);
                    }
                });
                return;
            } else {
                File localFile = new File(url);
                if (localFile.exists()) {
                    requestCreator = RequestQueueSingleton.getRequestQueue(activity)
                            .load(localFile).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).fit().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                } else {
                    requestCreator = Picasso.with(activity)
                            .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).fit().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
                }
            }
        } else {
            requestCreator = Picasso.with(activity)
                    .load(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).placeholder(isAlchemy ? R.drawable.placeholder_alchymi : R.drawable.placeholder).fit().error(!isAlchemy ? R.drawable.placeholder : R.drawable.placeholder_alchymi);
        }
        requestCreator.into(imageView);
    }

    /**
     * Picasso transformation that keeps only a centred disc of the image. The key it returns tells
     * Picasso's cache which results belong to it.
     */
    private static class CircleTransform implements Transformation {

        Context context;
        String key;

        public CircleTransform(Context context, String key) {
            this.key = key;
            this.context = context;
        }

        @Override
        public Bitmap transform(Bitmap bitmap) {
            if (bitmap != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);

                // The output has the same size and config as the input and starts fully
                // transparent.
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(output);
                // The radius is fixed at 40 dp whatever the bitmap size. At density 3 that is 120
                // px, so a bitmap under 240 px wide or tall has its circle cut by the edges, and a
                // larger one keeps only its middle.
                canvas.drawCircle(output.getWidth() / 2, output.getHeight() / 2, dpToPx(context, 40), paint);
                // SRC_IN keeps the drawn bitmap's pixels only where the circle was painted, so
                // everything outside it stays transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, 0, 0, paint);
                // Picasso requires a transformation that returns a new bitmap to recycle its
                // input, and the input is not used after this point.
                bitmap.recycle();
                return output;
            }
            // A null input is passed through unchanged.
            return bitmap;
        }

        @Override
        public String key() {
            return key;
        }
    }

    /**
     * Sends one Firebase event and records the same fields as a JSON object in eventLog. The
     * profile fields fall back to "NA" when AppConstants.userProfile is null, and empty id,
     * eventName or name also become "NA". A null id, eventName or name throws NullPointerException
     * at isEmpty; the catch prints it, so that call neither logs nor appends anything.
     */
    public static void logContentEvent(Activity activity, String screenName, String eventGroup, String eventName, String id, String name, boolean isAlchemy) {
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);

            Bundle bundle = new Bundle();
            bundle.putString("customer_email", (AppConstants.userProfile != null ? AppConstants.userProfile.getEmail() : "NA"));
            bundle.putString("customer_id", (AppConstants.userProfile != null ? AppConstants.userProfile.getEuid() : "NA"));
            bundle.putString("item_id", (id.isEmpty() ? "NA" : id));
            bundle.putString("item_event", (eventName.isEmpty() ? "NA" : eventName));
            bundle.putString("item_name", (name.isEmpty() ? "NA" : name));
            bundle.putString("App_Screen", screenName);
            // The brand label is one of two strings picked by the flag, and the same choice is
            // repeated below for the user property and the JSON entry.
            bundle.putString("item_brand", isAlchemy ? "Lumora" : "Northwind");

            // User properties stay on the analytics instance and attach to later events as well,
            // not only to this one.
            analytics.setUserProperty("Content_Event", eventName);
            analytics.setUserProperty("App_Screen", screenName);
            analytics.setUserProperty("Brand", isAlchemy ? "Lumora" : "Northwind");

            JSONObject log = new JSONObject();
            log.put("customer_email", (AppConstants.userProfile != null ? AppConstants.userProfile.getEmail() : "NA"));
            log.put("customer_id", (AppConstants.userProfile != null ? AppConstants.userProfile.getEuid() : "NA"));
            log.put("item_id", (id.isEmpty() ? "NA" : id));
            log.put("item_event", (eventName.isEmpty() ? "NA" : eventName));
            log.put("item_name", (name.isEmpty() ? "NA" : name));
            log.put("App_Screen", screenName);
            log.put("item_brand", isAlchemy ? "Lumora" : "Northwind");

            eventLog.put(log);

            // The event name comes from eventGroup with spaces, hyphens and the listed punctuation
            // replaced by underscores, so "Product - View" becomes "Product___View". A null
            // eventGroup throws here, after the entry has already been appended to eventLog, so
            // the file log gets it but Firebase does not.
            String firebaseEventName = eventGroup.replaceAll(" ", "_")
                    .replaceAll("-", "_")
                    .replaceAll("[!@#$%^()=:.`~;\\/:*?\"<>|&'+]", "_");

            analytics.logEvent(firebaseEventName, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles characters from startPos up to but not including endPost of linkName as a link in the
     * login_signin color. Both positions must lie within linkName, or setSpan throws
     * IndexOutOfBoundsException. A tap calls callback.onResponse(null).
     */
    public static void makeClickableLink(Context context, TextView textView, String linkName, int startPos, int endPost, final ResponseCallback callback) {
        SpannableString spanableText = new SpannableString(linkName);

        final ClickableSpan item = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callback.onResponse(null);
            }

            // Overriding without calling super drops ClickableSpan's default link color and
            // underline. The color and underline come from the two spans set below instead.
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setUnderlineText(false);
            }
        };

        spanableText.setSpan(item, startPos, endPost, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.login_signin)), startPos, endPost, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableText.setSpan(new UnderlineSpan(), startPos, endPost, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanableText);
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it, taps
        // do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Adds leftOffset pixels to the left of every item, the first one included.
     */
    public static class LeftSpaceDecoration extends RecyclerView.ItemDecoration {

        private final int leftOffset;

        public LeftSpaceDecoration(int leftOffset) {
            this.leftOffset = leftOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = leftOffset;
        }
    }

    /**
     * Adds bottomOffset pixels below every item, the last one included.
     */
    public static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

        private final int bottomOffset;

        public BottomSpaceDecoration(int bottomOffset) {
            this.bottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottomOffset;
        }
    }
}
