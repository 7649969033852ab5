package com.jalrafen.hindware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.dorvatec.arlib.ARActivity;
import com.dorvatec.downloadlib.ConcurrentDownloadService;
import com.jalrafen.hindware.SceneExplorer.SceneExplorer;
import com.jalrafen.hindware.activities.HomeActivity;

import standin.catalog.CatalogServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import teldenix.com.three_d.HeadlessGdx;
import teldenix.com.three_d.ModelViewer2;

/**
 * The program's start (mvn -B test -Dtest=StartApp): starts the web-service stand-in, opens the
 * launcher activity from the manifest's launcher intent as a device would, follows the activities
 * that the app starts until its first screen stays, prints what that screen shows and saves a
 * picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        startStandIn();
        Activity screen = launch();
        System.out.println(describe(screen));
        File png = new File("target/start-screen.png");
        savePicture(screen, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Starts the web-service stand-in on this machine, which points the app's hosts at it, unless
     * the test run has started it already.
     */
    static void startStandIn() throws Exception {
        if (System.getProperty("catalog.baseUrl") == null) {
            CatalogServer.start(0);
        }
    }

    /**
     * Opens the activity that the manifest's launcher intent names, lets the app run, and opens
     * each activity that it starts in turn, until one stays: that is the first screen.
     */
    static Activity launch() {
        takeMediaFiles();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            settle(3000);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Robolectric's media player knows no data source until it is told one. As a device's player
     * does, it takes the app's own files that hold MPEG audio, and no others.
     */
    public static void takeMediaFiles() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try (Stream<Path> files = Files.walk(app.getExternalFilesDir(null).toPath())) {
                return files.filter(file -> DataSource.toDataSource(app, Uri.fromFile(file.toFile())).equals(source) && isMpegAudio(file))
                        .findFirst().map(file -> new ShadowMediaPlayer.MediaInfo()).orElse(null);
            } catch (IOException e) {
                return null;
            }
        });
    }

    /** Whether the file begins with an MPEG audio frame's sync bits. */
    private static boolean isMpegAudio(Path file) {
        byte[] head = new byte[2];
        try (InputStream in = Files.newInputStream(file)) {
            return in.read(head) == 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0;
        } catch (IOException e) {
            return false;
        }
    }

    /** The stand-in's demo user, as a sign-in stores it. */
    public static final String DEMO_USER = "{\"euid\":\"EU1\",\"userid\":\"demo@example.com\",\"email\":\"demo@example.com\","
            + "\"name\":\"Demo User\",\"mobile\":\"9800000100\",\"phone\":\"\",\"address\":\"1 Demo Street\","
            + "\"city\":\"Noida\",\"state\":\"Uttar Pradesh\",\"pincode\":\"201301\",\"type\":\"MAN\"}";

    /** Stores the demo user as a sign-in does, so that the launcher opens Home for that user. */
    public static void storeDemoUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).edit()
                .putString("hindwareUserPref", DEMO_USER).commit();
    }

    /**
     * As the stored demo user from the launcher: the Styles card, its first style and that style's
     * first scene, Morning light (1001), which the 2D editor shows once its products and prices have come.
     */
    public static SceneExplorer openFirstScene() {
        storeDemoUser();
        HomeActivity home = (HomeActivity) launch();
        home.getCurrentFragment().getView().findViewById(R.id.layout_2).performClick();
        // the first row of the style list, then of the scene list
        for (int list = 0; list < 2; list++) {
            settle(3000);
            RecyclerView rows = home.getCurrentFragment().getView().findViewById(R.id.recycler_view);
            settleUntil(() -> rows.getAdapter().getItemCount() > 0);
            rows.measure(0, 0);
            rows.layout(0, 0, 360, 640);
            rows.getChildAt(0).performClick();
        }
        SceneExplorer editor = Robolectric.buildActivity(SceneExplorer.class, nextStartedActivity(home)).setup().get();
        TextView total = editor.findViewById(R.id.btnPrice);
        settleUntil(() -> {
            runStartedDownloads();
            return !total.getText().toString().equals("\u20b90 *");
        });
        return editor;
    }

    /**
     * Taps the AR viewer's 3D button with its libGDX view on HeadlessGdx's GL, and runs the app and
     * the view's frames until the view has built the model or reports that it failed to load it.
     * Returns whether the model was built.
     */
    public static boolean tap3D(ARActivity viewer) throws Exception {
        HeadlessGdx.start();
        ModelViewer2 view = (ModelViewer2) viewer.getApplicationListener();
        view.create();
        Field model = ModelViewer2.class.getDeclaredField("modelInstance");
        model.setAccessible(true);
        // as a user sees it, the product's picture is placed first, with the 3D view hidden
        settleUntil(() -> ((AndroidGraphics) viewer.getGraphics()).getView().getVisibility() == View.GONE);
        viewer.findViewById(R.id.btn3D).performClick();
        for (int i = 0; i < 500 && model.get(view) == null && !"Failed to Load 3D model".equals(ShadowToast.getTextOfLatestToast()); i++) {
            runStartedDownloads();
            view.render();
            settle(50);
        }
        return model.get(view) != null && !"Failed to Load 3D model".equals(ShadowToast.getTextOfLatestToast());
    }

    /** The next activity that this one starts, once the app has run far enough to start one. */
    public static Intent nextStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        settleUntil(() -> {
            runStartedDownloads();
            return (started[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread's tasks for the given app time, giving network threads real time. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets the app run until the condition holds, or for some ten seconds at most. */
    public static void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
    }

    /** Runs each download that the app has handed to its download service and not yet run. */
    public static void runStartedDownloads() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(ConcurrentDownloadService.class.getName())) {
                Robolectric.buildIntentService(ConcurrentDownloadService.class, started).create().handleIntent();
            }
        }
    }

    /**
     * FileProvider keeps the folders it shares for the life of the process, while each test has its
     * own external storage: a test that shares files forgets them before and after it runs.
     */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The text of every page of a PDF file. */
    public static String pdfText(File pdf) throws Exception {
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.getPath());
        StringBuilder written = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            written.append(new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(page));
        }
        return written.toString();
    }

    /** The names of the fonts that the pages of a PDF file use (a page of pictures has none), without a subset's prefix. */
    public static java.util.Set<String> pdfFonts(File pdf) throws Exception {
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.getPath());
        java.util.Set<String> names = new java.util.TreeSet<>();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            com.lowagie.text.pdf.PdfDictionary fonts = reader.getPageN(page).getAsDict(com.lowagie.text.pdf.PdfName.RESOURCES)
                    .getAsDict(com.lowagie.text.pdf.PdfName.FONT);
            if (fonts == null) {
                continue;
            }
            for (com.lowagie.text.pdf.PdfName key : fonts.getKeys()) {
                String name = com.lowagie.text.pdf.PdfName.decodeName(fonts.getAsDict(key).getAsName(com.lowagie.text.pdf.PdfName.BASEFONT).toString());
                names.add(name.substring(name.indexOf('+') + 1));
            }
        }
        return names;
    }

    /** The screen's name and the texts that it shows, including an open dialog's. */
    static String describe(Activity activity) {
        StringBuilder text = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        collectTexts(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("Dialog:\n");
            collectTexts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 || !(view instanceof EditText) ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                text.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), text);
            }
        }
    }

    static void savePicture(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
