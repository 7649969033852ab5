package com.jalrafen.hindware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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

import com.dorvatec.downloadlib.ConcurrentDownloadService;

import standin.catalog.CatalogServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
