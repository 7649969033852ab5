/*
 * Runs PdfCatalogueTask on a small catalogue, then reads the written file back with PdfReader and
 * PdfTextExtractor. It checks that each product gets its own page and a matching entry in the
 * table of contents. run() wires the task to a ProgressCallback that stores progress values and
 * result strings in the shared lists. It then pumps the main looper until progress reaches 100 or
 * about a minute passes. A second test checks that a catalogue with no items reports "false".
 */
package com.teldenix.pdf_catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.teldenix.pdf_catalogue.pdf.CataloguePdfBuilder;
import com.teldenix.pdf_catalogue.pdf.Orientation;
import com.teldenix.pdf_catalogue.pdf.PdfStyles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PdfCatalogueTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The callback fills these lists in order, so the first and last progress values can be
     * checked.
     */
    private final List<Integer> progress = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    private void run(Catalogue catalogue, File pdf, Orientation orientation) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CountDownLatch done = new CountDownLatch(1);
        PdfCatalogueTask task = new PdfCatalogueTask(activity, pdf.getAbsolutePath(), catalogue,
                new CataloguePdfBuilder(), 300, 150);
        task.setOrientation(orientation);
        task.setStyles(new PdfStyles());
        task.setCallback(new ProgressCallback() {
            @Override
            public void onProgress(int value) {
                progress.add(value);
                // The latch opens only at 100, so a task that never finishes makes run() give up
                // after 600 waits of 100 ms.
                if (value == 100) done.countDown();
            }

            @Override
            public void onResult(String result) {
                results.add(result);
            }
        });
        task.execute();
        for (int i = 0; i < 600 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(100, TimeUnit.MILLISECONDS);
        }
        // One more idle after the loop runs anything still queued on the main looper, such as a
        // result posted after progress reached 100.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CatalogueItem product(String name, String price, String image) {
        CatalogueItem item = new CatalogueItem().setTitle(name).setCatalogNo("C-" + price).setPrice(price)
                .setLogoImage(image);
        // The metadata holds HTML markup and an entity, so the builder is given formatted text to
        // handle.
        item.getMetadata().put("Features", "<b>Solid</b> brass &amp; chrome");
        item.getSections().add(new CatalogueItem.Builder().setTitle("Chrome").setColorCode("#C0C0C0").setPrice("₹" + price));
        item.getSections().add(new CatalogueItem.Builder().setTitle("Gold").setColorCode("#FFD700").setPrice("₹" + price));
        // Only the first product carries an image; the others pass null, so pages without a
        // picture are built too.
        if (image != null) item.getKeywords().add(image);
        return item;
    }

    @Test
    public void productsBecomeAPdfWithContentsAndTheirPages() throws Exception {
        File image = folder.newFile("tap.jpg");
        // Copies the app's logo asset to a real file, so the image URLs point at a readable
        // picture.
        Files.copy(Paths.get("src/main/assets/logo.jpg"), image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Catalogue catalogue = new Catalogue().setTitle("Bath").setFooter("A bright bath").setImageUrl(image.toURI().toString());
        catalogue.getItems().add(product("Basin Mixer", "1200", image.toURI().toString()));
        catalogue.getItems().add(product("Shower Head", "800", null));
        catalogue.getItems().add(product("Wall Tap", "450", null));
        File pdf = new File(folder.getRoot(), "Bath.pdf");

        run(catalogue, pdf, Orientation.LANDSCAPE);

        // A successful build gives exactly one result, "true".
        assertEquals(List.of("true"), results);
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        List<String> pages = new ArrayList<>();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            pages.add(extractor.getTextFromPage(page));
        }
        reader.close();
        // Index 2 is the third page, where the table of contents is expected.
        String contents = pages.get(2);
        assertTrue(contents.contains("Table of Content"));
        // Each product has its own page, and the contents give that page's number.
        String[][] products = {{"Basin Mixer", "1200"}, {"Shower Head", "800"}, {"Wall Tap", "450"}};
        for (String[] product : products) {
            int page = 1;
            while (!pages.get(page - 1).contains("Catalogue No. : C-" + product[1])) page++;
            assertTrue(pages.get(page - 1).contains(product[0]));
            assertTrue(pages.get(page - 1).contains("Page " + page));
            // The extracted contents run title and page number together with no separator: were
            // Basin Mixer on page 5, the contents would hold "Basin Mixer5".
            assertTrue(contents.contains(product[0] + page));
        }
    }

    @Test
    public void anEmptyProductListReportsAnError() throws Exception {
        File pdf = new File(folder.getRoot(), "Empty.pdf");

        run(new Catalogue().setTitle("Empty"), pdf, Orientation.LANDSCAPE);

        // A catalogue with no items still calls onResult exactly once, with "false".
        assertEquals(List.of("false"), results);
    }
}
