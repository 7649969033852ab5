/*
 * Runs an AR preview screen: the camera preview sits at the bottom, a 2D image overlay
 * (SandboxView) is stacked above it, and a translucent libGDX 3D model view is on top, all inside
 * one FrameLayout that onResume rebuilds. Picking an item in the horizontal list loads its image
 * into the overlay through a Picasso target. Its description, when present, is the 3D model
 * source, loaded either directly or after a bus round trip. The static Otto bus carries
 * ItemRequest posts out and ItemLabel replies back, and the activity only receives replies between
 * onResume and onPause. Capture either takes a camera picture or asks the renderer for a
 * screenshot, then ImageSaveTask merges the frame and the overlay into a PNG.
 */
package com.dorvatec.arlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.dorvatec.arlib.Camera.CameraView;
import com.dorvatec.arlib.gestures.SandboxView;
import com.dorvatec.arlib.item.ItemLabel;
import com.dorvatec.arlib.item.ItemRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.ModelViewer2;
import teldenix.com.three_d.Pojo.PlaybackListener;

public class ARActivity extends AndroidApplication implements CameraHost, PlaybackListener {

    /**
     * Shared event bus; ThreadEnforcer.ANY lets posts and registrations happen from any thread, so
     * subscribers may run off the main thread.
     */
    public static Bus bus = new Bus(ThreadEnforcer.ANY);
    /**
     * Screen size shared statically; it is refreshed in onCreate and onConfigurationChanged and
     * sizes the overlay image, captures and saved PNGs.
     */
    public static DisplayMetrics dm = new DisplayMetrics();
    private View mainScreen;
    private AndroidApplicationConfiguration config;
    private FrameLayout previewContainer;
    private Camera camera;
    /**
     * Full item range from the launching intent, kept so showRangeItems can restore it after
     * variants were shown.
     */
    private List<Item> items = new ArrayList<>();
    /**
     * Backing list the adapter renders; it holds either the whole range or the selected item's
     * children, and all click and resume indexes point into it.
     */
    private List<Item> visibleItems = new ArrayList<>();
    /**
     * position indexes the range and variantPosition indexes the variant list, so each list keeps
     * its own selection across resumes.
     */
    private int position, variantPosition;
    /**
     * pendingImagePath is set by onTrackError and consumed once by getOverlayBitmap, which
     * decodes, deletes and then clears it.
     */
    private String outputPath = "", filePath = "", pendingImagePath = "";
    LinearLayoutManager layoutManager;
    /**
     * flashOn only tracks the flash icon state that toggleFlash flips, and isFlashOn reports it to
     * the camera host side.
     */
    private boolean flashOn, variantsSupported = false, showingVariants = false;
    // Views
    private TextView titleText;
    private ImageButton flipButton, galleryButton, flashButton, settingsButton, powerButton, takePicButton,
            button3D, rotateButton, dragButton;
    private Button slideButton, variantsButton;
    private RecyclerView itemList;
    private ItemAdapter<Item> adapter;
    private Item selectedItem;
    private boolean settingsOpen;
    private ProgressDialog progressDialog;
    /**
     * Counters for the coach-mark overlay; couchMarkShown is also written to preferences under
     * "ar_couchmark".
     */
    int couchMarkShown = 1, couchMarkDismissCount = 1;
    /**
     * Picasso keeps weak references to Targets, so holding this one in a field keeps it alive
     * until the load finishes.
     */
    Target imageLoadCallback = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_gry);
            }

            // Fits the image to half the screen width, keeping its aspect ratio, then caps the
            // height at a third of the screen. Example: on a 1080x1920 screen a 200x400 bitmap
            // first gets 540x1080; 1080 exceeds 640, so the height becomes 640 and the width
            // 640/400*200 = 320.
            float width = dm.widthPixels / 2;
            float height = width / bitmap.getWidth() * bitmap.getHeight();
            if (height > dm.heightPixels / 3) {
                height = dm.heightPixels / 3;
                width = height / bitmap.getHeight() * bitmap.getWidth();
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height,
                    false);
            sandboxView.setBitmap(bitmap);
            // A newly loaded 2D image always switches the view back to 2D, hiding the 3D container
            // and showing the sandbox.
            setThreeDMode(false);
            modelContainer.setVisibility(View.GONE);
            sandboxView.setVisibility(View.VISIBLE);
            showProgress(false);
            // Posts an analytics-tagged request for the selected item; nothing in this class
            // subscribes to that tag.
            bus.post(new ItemRequest(selectedItem).setContext(ARActivity.this).setTag("analytics_2D"));
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            showProgress(false);
            Toast.makeText(ARActivity.this, "Failed to Load Image", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            showProgress(true);

        }
    };
    /**
     * Created during field initialisation, so it binds to the thread that constructs the activity,
     * the main thread, and can toast from the media-scanner callback.
     */
    Handler captureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(ARActivity.this, "Image captured successfully.",
                    Toast.LENGTH_SHORT).show();
        }
    };
    CameraView cameraView;
    private ModelViewer2 modelRenderer;
    private View modelContainer;
    private SandboxView sandboxView;

    /**
     * Despite its name this asks the camera view to switch cameras; the flip button calls it.
     */
    private void pauseCameraPreview() {
        if (cameraView != null) {
            cameraView.switchCamera();
        }
    }

    /**
     * Checks run in order: device flash support, then that a camera view exists, then that the
     * back camera is active, because front cameras are treated as having no flash.
     */
    private void toggleCameraFlash() {
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            // device doesn't support flash
            Toast.makeText(getApplicationContext(), "This Device doesn't have Flash",
                    Toast.LENGTH_SHORT).show();

        } else if (cameraView == null) {
            Toast.makeText(getApplicationContext(), "Camera not available",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!cameraView.isFrontFacing()) {
                cameraView.toggleFlash();
            } else {
                Toast.makeText(getApplicationContext(), "Flash is not Available to Front Camera",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Flips the settings tray: shows or hides the flip, gallery and flash buttons and swaps the
     * gear icon, with settingsOpen recording which state is current.
     */
    private void toggleSettingsButtons() {
        if (!settingsOpen) {
            flipButton.setVisibility(View.VISIBLE);
            galleryButton.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            settingsButton.setBackgroundResource(R.drawable.gear);
            settingsOpen = true;
        } else {
            flipButton.setVisibility(View.INVISIBLE);
            galleryButton.setVisibility(View.INVISIBLE);
            flashButton.setVisibility(View.INVISIBLE);
            settingsButton.setBackgroundResource(R.drawable.gear1);
            settingsOpen = false;
        }
    }

    /**
     * Capture waits for the camera to be open even in 3D mode, where it asks the renderer for a
     * screenshot rather than calling takePicture.
     */
    private void capturePhoto() {
        if (camera == null) {
            Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressDialog != null) {
            progressDialog.setMessage("Capturing... Please wait");
            progressDialog.show();
        }
        if (modelContainer.getVisibility() == View.VISIBLE) {
            modelRenderer.requestScreenshot(true);
        } else {
            camera.takePicture(null, null, cameraView);
        }

        // The shutter stays disabled until ImageSaveTask.onPostExecute turns it back on, which
        // blocks overlapping captures.
        takePicButton.setEnabled(false);
    }

    private void loadSelectedImage(Item item) {
        // A null URL, an empty one or the literal text "null" counts as missing; URLs starting
        // with "http" load remotely, and anything else is treated as a local file path.
        if ((item.getImageUrl() != null) && !item.getImageUrl().isEmpty()
                && !item.getImageUrl().equalsIgnoreCase("null")) {
            if (item.getImageUrl().startsWith("http")) {
                Picasso.with(this).load(item.getImageUrl()).placeholder(R.drawable.placeholder_1)
                        .into(imageLoadCallback);
            } else {
                File f = new File(item.getImageUrl());
                if (f.exists()) {
                    Picasso.with(this).load(f).placeholder(R.drawable.placeholder_1)
                            .into(imageLoadCallback);
                } else {
                    Toast.makeText(this, "Failed to Load Image", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "Failed to Load Image", Toast.LENGTH_SHORT).show();
        }
        // The 3D button is only offered when the item has a description, which toggleThreeD and
        // show3DModel use as the model source.
        if (item.getDescription() != null && !item.getDescription().isEmpty()) {
            button3D.setVisibility(View.VISIBLE);
        } else {
            button3D.setVisibility(View.GONE);
        }
    }

    /**
     * Matches on id ignoring case and returns the position in visibleItems, or -1 when the item is
     * not currently listed.
     */
    private int findVariantIndex(Item variant) {
        for (Item item : visibleItems) {
            if (item.getId().equalsIgnoreCase(variant.getId())) {
                return visibleItems.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * Both callers enter with couchMarkShown at 1, so the mark is shown, the counter moves to 2
     * and that value is saved with apply(). Tapping the image hides it.
     */
    private void showCouchMark(final int resource) {
        final ImageView couchMark = (ImageView) mainScreen.findViewById(R.id.img_couch_mark);
        couchMark.setImageResource(resource);
        couchMark.setVisibility(View.VISIBLE);
        SharedPreferences settings = getSharedPreferences("hindwarePref", MODE_PRIVATE);
        if (couchMarkShown > 1) {
            if (couchMarkDismissCount > 1) {
                couchMark.setVisibility(View.GONE);
            } else {
                couchMarkDismissCount++;
            }
        } else {
            couchMarkShown++;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("ar_couchmark", couchMarkShown);
            editor.apply();
        }
        couchMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couchMark.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Exceptions from showing or dismissing the dialog are printed, not thrown, so a load callback
     * arriving late cannot crash the screen.
     */
    private void showProgress(boolean show) {
        try {
            if (progressDialog != null) {
                if (show) {
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entering 3D starts in rotate mode, with zoom on and pan off, matching the highlighted rotate
     * icon. Leaving only hides the controls and does not touch the renderer flags.
     */
    private void setThreeDMode(boolean is3D) {
        if (is3D) {
            rotateButton.setVisibility(View.VISIBLE);
            dragButton.setVisibility(View.VISIBLE);
            button3D.setBackgroundResource(R.drawable.two_d_ar);
            rotateButton.setBackgroundResource(R.drawable.rotate_ar_enabled);
            dragButton.setBackgroundResource(R.drawable.drag_ar_enabled);
            modelRenderer.setPanEnabled(false);
            modelRenderer.setZoomEnabled(true);
        } else {
            dragButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            button3D.setBackgroundResource(R.drawable.three_d_ar);
        }
    }

    /**
     * Restores the full range and resets variantPosition to 0, so a later variant list starts from
     * its first entry.
     */
    private void showRangeItems() {
        visibleItems.clear();
        visibleItems.addAll(items);
        adapter.notifyDataSetChanged();

        showingVariants = false;
        variantPosition = 0;
        titleText.setText("Range");

        variantsButton.setText("Variants");
    }

    private void showVariantItems() {
        // Variants can only be shown once the selected item's children are known, which
        // updateVariantsButton or a bus reply supplies.
        if (selectedItem.getChildren() == null || selectedItem.getChildren().size() <= 0) {
            Toast.makeText(this, "Could not show variants", Toast.LENGTH_SHORT).show();
            return;
        } else {
            visibleItems.clear();
            visibleItems.addAll(selectedItem.getChildren());
            adapter.notifyDataSetChanged();
            showingVariants = true;
            titleText.setText("Variants");

            variantsButton.setText("Range");
        }
    }

    /**
     * With the 3D view visible this returns to 2D. Otherwise an "http" description is first sent
     * out as a "three_d" request, and getMessage calls show3DModel when the reply matches the
     * still-selected item. A local description loads straight away.
     */
    private void toggleThreeD() {
        if (modelContainer.getVisibility() == View.VISIBLE) {
            setThreeDMode(false);
            sandboxView.setVisibility(View.VISIBLE);
            modelContainer.setVisibility(View.GONE);

        } else {
            if (selectedItem == null || (selectedItem.getDescription() == null) || selectedItem.getDescription().isEmpty()) {
                Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
                return;
            } else if (selectedItem.getDescription().startsWith("http")) {
                bus.post(new ItemRequest(selectedItem).setContext(this).setTag("three_d"));
            } else {
                show3DModel();
            }
        }
    }

    private void show3DModel() {
        // Passes the description as the model source, along with the item's id and link, then
        // makes the 3D container the visible layer above the sandbox.
        modelRenderer.loadModel(selectedItem.getDescription(), selectedItem.getId(), selectedItem.getLink());

        setThreeDMode(true);
        sandboxView.setVisibility(View.GONE);
        modelContainer.setVisibility(View.VISIBLE);


        bus.post(new ItemRequest(selectedItem).setContext(this).setTag("analytics_3D"));
    }

    /**
     * Converts density-independent pixels to pixels with the context's metrics, for example 10 dp
     * at density 2.0 gives 20 px.
     */
    @Override
    public int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public Camera openCamera(int index) {
        // Keeps the opened camera in the field so capturePhoto and onTrackError use that same
        // instance.
        camera = Camera.open(index);
        return camera;
    }

    @Override
    public void saveImage(Bitmap overlay, Bitmap frame, OnItemClickListener callback) {
        // Composition and file writing run on an AsyncTask so the main thread is not blocked; the
        // callback fires in onPostExecute.
        ImageSaveTask saveTask = new ImageSaveTask(frame, overlay, callback);
        saveTask.execute();
    }

    @Override
    public void onLoadError(final String message) {
        // The toast is posted to the UI thread, so this works whichever thread reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ARActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTrackError(String path) {
        // Stores the path so the next getOverlayBitmap call in 3D mode uses that file as the
        // overlay, then starts a camera picture with cameraView as the JPEG callback.
        pendingImagePath = path;
        camera.takePicture(null, null, cameraView);
    }

    @Override
    public void onLoadStarted() {
        showProgress(true);
    }

    /**
     * Otto delivers ItemLabel replies here only while registered, from onResume until onPause. A
     * "three_d" reply for another item is ignored, so a late reply cannot replace the current
     * selection.
     */
    @Subscribe
    public void getMessage(ItemLabel response) {
        if (response.getItem() != null) {
            if (response.getTag().equalsIgnoreCase("three_d")) {
                if (selectedItem != null && selectedItem.getId().equalsIgnoreCase(response.getItem().getId())) {
                    show3DModel();
                }
            } else if (response.getItem().getChildren() != null) {
                // Children are copied onto the matching visible entry so later variant views and
                // updateVariantsButton skip a second request; the button shows only for a
                // non-empty list.
                int variantIndex = findVariantIndex(response.getItem());
                if (variantIndex != -1) {
                    visibleItems.get(variantIndex).setChildren(response.getItem().getChildren());
                    variantsButton.setVisibility(response.getItem().getChildren().size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    variantsButton.setVisibility(View.GONE);

                }
            } else {
                variantsButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only flips the icon and flashOn; changing the real torch is left to the camera view.
     */
    @Override
    public void toggleFlash() {
        if (flashOn) {
            flashButton.setBackgroundResource(R.drawable.boltoffcircle);
            flashOn = false;
        } else {
            flashButton.setBackgroundResource(R.drawable.boltoncircle);
            flashOn = true;
        }
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return dm;
    }

    @Override
    public void onBackPressed() {
        // The 3D container is set visible again before leaving; onPause and the power button do
        // the same.
        if (modelContainer.getVisibility() == View.GONE) {
            modelContainer.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the shared metrics first, because the adapter rebind and any later image
        // scaling read dm.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        adapter.notifyDataSetChanged();
        if (cameraView != null) {
            cameraView.updateOrientation(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress dialog is created before anything can call showProgress, which skips a null
        // dialog.
        setContentView(R.layout.camerascreen);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Capturing... Please wait");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mainScreen = findViewById(R.id.mainScreen);

        config = new AndroidApplicationConfiguration();

        // An 8-bit RGBA surface keeps an alpha channel, which the translucent 3D view needs so the
        // camera shows through empty pixels.
        config.useImmersiveMode = false;
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        previewContainer = (FrameLayout) findViewById(R.id.camera_preview);

        // Reads the launch parameters: the item list, the start index, the save folder for
        // captures, the path given to ModelViewer2 and whether variants apply.
        items = getIntent().getParcelableArrayListExtra("items");
        position = getIntent().getIntExtra("position", 0);
        outputPath = getIntent().getStringExtra("output_path");
        filePath = getIntent().getStringExtra("file_path");
        variantsSupported = getIntent().getBooleanExtra("variantSupported", false);
        visibleItems.clear();
        visibleItems.addAll(items);
        titleText = (TextView) mainScreen.findViewById(R.id.txtType);
        flipButton = (ImageButton) mainScreen.findViewById(R.id.btnFlip);
        galleryButton = (ImageButton) mainScreen.findViewById(R.id.btnGallery);
        flashButton = (ImageButton) mainScreen.findViewById(R.id.btnFlash);
        settingsButton = (ImageButton) mainScreen.findViewById(R.id.btnSettings);
        powerButton = (ImageButton) mainScreen.findViewById(R.id.btnPower);
        takePicButton = (ImageButton) mainScreen.findViewById(R.id.btnTakePic);
        slideButton = (Button) mainScreen.findViewById(R.id.slide);
        button3D = (ImageButton) mainScreen.findViewById(R.id.btn3D);
        rotateButton = (ImageButton) mainScreen.findViewById(R.id.btnRotate);
        dragButton = (ImageButton) mainScreen.findViewById(R.id.btnDrag);
        variantsButton = (Button) mainScreen.findViewById(R.id.btn_models_variants);

        itemList = (RecyclerView) mainScreen.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        itemList.setLayoutManager(layoutManager);

        adapter = new ItemAdapter<>(this, visibleItems, "");

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition, View view) {
                // Only one item is marked selected: the previous one is cleared before the tapped
                // one is set and the list is rebound.
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                }
                selectedItem = visibleItems.get(itemPosition);
                selectedItem.setSelected(true);
                adapter.notifyDataSetChanged();
                loadSelectedImage(selectedItem);
                // The index goes to position when variants are unsupported or the range is
                // showing, and to variantPosition while variants are listed. Only range taps
                // refresh the variants button.
                if (!variantsSupported) {
                    position = itemPosition;
                    layoutManager.scrollToPosition(position);
                } else if (!showingVariants) {
                    position = itemPosition;
                    layoutManager.scrollToPosition(position);
                    updateVariantsButton();
                } else {
                    variantPosition = itemPosition;
                    layoutManager.scrollToPosition(variantPosition);
                }
            }
        });
        itemList.setAdapter(adapter);

        itemList.addItemDecoration(new SpacingItemDecoration(10));

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is switched and the settings tray is closed in one tap.
                pauseCameraPreview();
                toggleSettingsButtons();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSettingsButtons();
                Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivity(intent);
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCameraFlash();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSettingsButtons();
            }
        });

        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 3D container is made visible before finish, just as in onPause and
                // onBackPressed.
                if (modelContainer.getVisibility() == View.GONE) {
                    modelContainer.setVisibility(View.VISIBLE);
                }
                finish();
            }
        });

        takePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhoto();
            }
        });

        slideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list's own visibility decides the direction, which works because
                // hideItemList sets GONE only when its animation ends.
                if (itemList.getVisibility() == View.GONE) {
                    showItemList();
                } else {
                    hideItemList();
                }
            }
        });

        variantsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingVariants) {
                    showRangeItems();
                } else {
                    showVariantItems();
                }
            }
        });

        button3D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the counter makes the 3D coach mark show on every press of this
                // button.
                couchMarkShown = 1;
                showCouchMark(R.drawable.ar_couch_mark_three_d);
                toggleThreeD();
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts as a toggle between rotate (zoom on, pan off) and drag (pan on, zoom off);
                // zoom being enabled marks rotate mode, and the icons follow.
                if (modelRenderer.isZoomEnabled()) {
                    modelRenderer.setPanEnabled(true);
                    modelRenderer.setZoomEnabled(false);
                    rotateButton.setBackgroundResource(R.drawable.rotate_ar);
                    dragButton.setBackgroundResource(R.drawable.drag_ar_enabled);
                } else {
                    modelRenderer.setZoomEnabled(true);
                    modelRenderer.setPanEnabled(false);
                    rotateButton.setBackgroundResource(R.drawable.rotate_ar_enabled);
                    dragButton.setBackgroundResource(R.drawable.drag_ar);
                }
            }
        });

        dragButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always switches to drag mode, whatever the current mode is.
                modelRenderer.setPanEnabled(true);
                modelRenderer.setZoomEnabled(false);
                rotateButton.setBackgroundResource(R.drawable.rotate_ar);
                dragButton.setBackgroundResource(R.drawable.drag_ar_enabled);
            }
        });

        if (!variantsSupported) {
            variantsButton.setVisibility(View.GONE);
        }

        modelRenderer = new ModelViewer2(this, this, filePath);
        // initializeForView returns the libGDX view that onResume adds above the preview.
        modelContainer = initializeForView(modelRenderer, config);
        // make the 3D surface transparent so the camera preview shows through
        if (graphics.getView() instanceof SurfaceView) {
            // Media-overlay Z order places this surface above the camera preview surface but below
            // the window, with a translucent format so uncovered pixels stay clear.
            SurfaceView gameView = (SurfaceView) graphics.getView();
            gameView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            gameView.setZOrderMediaOverlay(true);
        }
        // The renderer starts in pan mode, with zoom off, until 3D mode is entered.
        modelRenderer.setZoomEnabled(false);
        modelRenderer.setPanEnabled(true);
        sandboxView = new SandboxView(this);

        showCouchMark(R.drawable.ar_couch_mark);
    }

    @Override
    protected void onPause() {
        if (modelContainer.getVisibility() == View.GONE) {
            modelContainer.setVisibility(View.VISIBLE);
        }
        super.onPause();

        // Unregistering stops bus replies while paused; onResume registers again.
        bus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the container first stops repeated resumes from stacking duplicate views; views
        // added later draw on top of earlier ones.
        previewContainer.removeAllViews();
        PackageManager packageManager = getPackageManager();
        boolean isFront = false;
        // Do we have a camera?
        try {
            // FEATURE_CAMERA refers to a back camera, opened with Camera.open(); with only a front
            // camera, index 0 is opened and marked front-facing for the flash checks.
            if (packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA)) {
                camera = Camera.open();
            } else if (packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FRONT)) {
                camera = Camera.open(0);
                isFront = true;
            } else {
                Toast.makeText(this, "Device doesn't have a Camera", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            // camera could not be opened
            camera = null;
            // A failed open also drops any old camera view, so the flash toggle reports no camera.
            cameraView = null;
            Toast.makeText(this, "Could not open camera", Toast.LENGTH_SHORT).show();
        }

        // If no camera opened, there is no preview and no new cameraView. Flash and
        // capture both use it.
        if (camera != null) {
            cameraView = new CameraView(this, camera);
            cameraView.setFrontFacing(isFront);
            previewContainer.addView(cameraView);
        }
        // Registration happens before any request below can be posted, so replies from
        // updateVariantsButton are not missed.
        bus.register(this);
        // The sandbox and 3D views are added even with no camera, stacked in order above the
        // preview when it exists.
        previewContainer.addView(sandboxView);
        previewContainer.addView(modelContainer);

        if (variantsSupported) {
            // Re-selects the item at the stored index of whichever list is showing and reloads its
            // image; an empty list leaves the selection as it was.
            if (showingVariants) {
                if (visibleItems.size() <= 0) {
                    return;
                }
                selectedItem = visibleItems.get(variantPosition);
                loadSelectedImage(selectedItem);
                selectedItem.setSelected(true);
                adapter.notifyDataSetChanged();

                layoutManager.scrollToPosition(variantPosition);
            } else {
                if (visibleItems.size() > 0) {
                    selectedItem = visibleItems.get(position);
                    loadSelectedImage(selectedItem);
                    selectedItem.setSelected(true);
                    adapter.notifyDataSetChanged();

                    layoutManager.scrollToPosition(position);

                    updateVariantsButton();
                }
            }
        } else {
            if (visibleItems.size() <= 0) {
                return;
            }
            selectedItem = visibleItems.get(position);
            loadSelectedImage(selectedItem);
            selectedItem.setSelected(true);
            adapter.notifyDataSetChanged();

            layoutManager.scrollToPosition(position);
        }
    }

    @Override
    public void onLoadFinished() {
        showProgress(false);
    }

    @Override
    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * The list becomes visible when the slide-down starts, and clearing the animation at the end
     * leaves it in its final place.
     */
    public void showItemList() {
        Animation slide_down = AnimationUtils.loadAnimation(this,
                R.anim.slide_down);
        itemList.startAnimation(slide_down);
        itemList.setVisibility(View.VISIBLE);
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                itemList.clearAnimation();
            }
        });
        slideButton.setText("Hide");
    }

    public void hideItemList() {
        Animation slide_down = AnimationUtils.loadAnimation(this,
                R.anim.slide_in);
        itemList.startAnimation(slide_down);
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                itemList.setVisibility(View.GONE);
                itemList.clearAnimation();
            }
        });
        slideButton.setText("Show");
    }

    public void updateVariantsButton() {
        // Known children set the button straight away; unknown ones trigger a request with an
        // empty tag, and getMessage handles the reply.
        if (selectedItem.getChildren() != null) {
            variantsButton.setVisibility(selectedItem.getChildren().size() > 0 ? View.VISIBLE : View.GONE);
        } else if (variantsSupported) {
            bus.post(new ItemRequest(selectedItem).setContext(this).setTag(""));
        }
    }

    @Override
    public Bitmap getOverlayBitmap() {
        // In 2D the whole preview container is captured through its drawing cache and scaled to
        // screen size, with filtering on.
        if (sandboxView.getVisibility() == View.VISIBLE) {
            previewContainer.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createScaledBitmap(previewContainer.getDrawingCache(), dm.widthPixels, dm.heightPixels, true);
            previewContainer.setDrawingCacheEnabled(false);
            return bitmap;
        } else if (modelContainer.getVisibility() == View.VISIBLE) {
            Bitmap bmp;
            // In 3D the overlay is the pending file, which is read once and then deleted. Without
            // one, a fresh ARGB_8888 bitmap is used; it starts fully transparent, so only the
            // camera frame appears. Null is returned when neither layer is visible.
            if (!pendingImagePath.isEmpty()) {
                bmp = BitmapFactory.decodeFile(pendingImagePath);
                //noinspection ResultOfMethodCallIgnored
                new File(pendingImagePath).delete();
                pendingImagePath = "";
            } else {
                bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            }
            return bmp;
        }
        return null;
    }

    @Override
    public Bus getBus() {
        return bus;
    }

    /**
     * Composes the camera frame and the overlay into one PNG off the main thread. It then
     * re-enables capture, runs the callback and, if the file was written, hands it to the media
     * scanner.
     */
    public class ImageSaveTask extends AsyncTask<Void, Void, Void> {

        File saveFile;
        Bitmap frame;
        Bitmap overlay;
        OnItemClickListener callback;

        public ImageSaveTask(Bitmap frame, Bitmap overlay, OnItemClickListener callback) {
            this.frame = frame;
            this.overlay = overlay;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The canvas is screen-wide and 50 px shorter than the screen. The frame is stretched
            // to fit it, while the overlay is drawn at its own size from the top-left corner.
            Bitmap bmp = Bitmap
                    .createBitmap(dm.widthPixels, dm.heightPixels - 50,
                            Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            frame = Bitmap.createScaledBitmap(frame, bmp.getWidth(), bmp.getHeight(), false);
            c.drawBitmap(frame, 0, 0, null);
            c.drawBitmap(overlay, 0, 0, null);

            // Files are named by the current time in milliseconds; mkdir creates only the last
            // missing folder level.
            saveFile = new File(outputPath + File.separator
                    + System.currentTimeMillis() + ".png");
            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdir();
            }
            // If a file with that name already exists, nothing is written but saveFile stays set,
            // so onPostExecute still scans it.
            if (!saveFile.exists()) {
                try {
                    saveFile.createNewFile();

                    // try-with-resources closes the stream even when compress or flush throws; any
                    // IOException clears saveFile to signal failure.
                    try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    saveFile = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, re-enabling the shutter and calling the callback whether or
            // not the save worked.
            takePicButton.setEnabled(true);
            callback.onItemClick(0, null);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (saveFile == null) {
                Toast.makeText(ARActivity.this, "Failed to save image", Toast.LENGTH_SHORT).show();
                return;
            }

            // Scanning adds the PNG to the media store; the completion listener can run on another
            // thread, so it hands off to captureHandler for the toast.
            MediaScannerConnection.scanFile(
                    getApplicationContext(),
                    new String[]{saveFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Message msg = new Message();
                            msg.obj = path;
                            captureHandler.sendMessage(msg);
                        }
                    }
            );
        }
    }

    /**
     * Adds a fixed left gap in raw pixels, not dp, before each list entry; other sides stay zero.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = spacing;

        }
    }

}
