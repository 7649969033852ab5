/*
 * Renders a Catalogue into a PDF file on an AsyncTask worker thread while a ProgressDialog2 shows
 * progress. onPreExecute shows the dialog and reports 0. doInBackground runs buildSections, which
 * applies the styles, initialises the PdfSection and then calls buildDocument to write the pages
 * to outputPath and optionally watermark them. The constructor registers the task with the section
 * through setListener; addProgress keeps a running total, and publishProgress carries it to
 * onProgressUpdate on the main thread. setStyles has to be called before execute, and
 * onPostExecute dismisses the dialog and reports 100.
 */
package com.teldenix.pdf_catalogue;

import android.content.Context;
import android.os.AsyncTask;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.teldenix.pdf_catalogue.pdf.Orientation;
import com.teldenix.pdf_catalogue.pdf.PdfSection;
import com.teldenix.pdf_catalogue.pdf.PdfStyles;

import java.io.FileOutputStream;
import java.io.IOException;

public class PdfCatalogueTask extends AsyncTask<String, String, Void> {
    /**
     * Per instance, so each task writes to the path given to its own constructor.
     */
    private String outputPath = "";
    /**
     * Static, so every task shares one value; stampPages writes the stamped copy here while
     * PdfReader reads outputPath.
     */
    private static String tempPath = "";
    public Context context;
    private ProgressDialog2 dialog;
    private Catalogue catalogue = new Catalogue();
    private PdfStyles styles;
    private int progress;
    private ProgressCallback callback;
    private PdfSection section;
    /**
     * Landscape unless setOrientation is called before execute; buildSections hands this value to
     * section.initialize.
     */
    private Orientation orientation = Orientation.LANDSCAPE;
    private PdfWriter writer;
    private Document document;
    private Image watermarkImage;
    private byte[] pdfBytes;
    private boolean watermark;

    private String whyText = "With the largest market share in the Indian sanitaryware market, Northbay has also come to acquire a dominant " +
            "position among manufacturers of premium quality faucets.&#xD;\n" +
            "Northbay faucets are developed at its state-of-the-art automated faucet plant in Millbrook, Westshire, which also boasts of top-class machines from " +
            "Italy and US. It’s the only Indian ‘faucet’ plant that works on robotics grinding technology in producing faucets. The worldclass technology ensures " +
            "precision, uniformity and quality across every piece manufactured at Northbay, thereby also ensuring smooth flow of water and a flawless body surface." +
            "&#xD;Northbay is also the first company to introduce fully “Automatic Dust-Free Electroplating” line, which makes sure that owners of its faucets never have " +
            "to worry about rust. The company’s quality standard matches and even surpasses the European norms in product quality. &#xD;&#xD;&#xD;";

    /**
     * The dialog is built here from ctx; section must be non-null because setListener is called on
     * it at once.
     */
    public PdfCatalogueTask(Context ctx, String path, Catalogue catalogue, PdfSection section, int width, int height) {
        this.outputPath = path;
        this.catalogue = catalogue;
        context = ctx;
        this.section = section;
        dialog = new ProgressDialog2(context, width, height);
        this.section.setListener(this);
    }

    // Draws the image at half opacity, centred, over every page of the output file.
    private void stampPages() throws DocumentException, IOException {
        watermarkImage = Image.getInstance(pdfBytes);
        watermarkImage.setAlignment(5);
        float imageWidth = watermarkImage.getScaledWidth();
        float imageHeight = watermarkImage.getScaledHeight();
        PdfReader pdfReader = new PdfReader(outputPath);
        int n = pdfReader.getNumberOfPages();
        PdfStamper stamp = new PdfStamper(pdfReader, new FileOutputStream(tempPath));
        PdfGState gState = new PdfGState();
        gState.setFillOpacity(0.5F);

        // iText page numbers start at 1, hence the inclusive loop from 1 to n.
        for (int i = 1; i <= n; i++) {
            // The rotation-aware size gives the page box as displayed, so the centre is correct on
            // rotated pages. For example, an 842 by 595 page with a 200 by 100 image puts the
            // image's lower-left corner at 321, 247.5.
            Rectangle pageSize = pdfReader.getPageSizeWithRotation(i);
            float x = (pageSize.getLeft() + pageSize.getRight()) / 2;
            float y = (pageSize.getBottom() + pageSize.getTop()) / 2;

            PdfContentByte over = stamp.getOverContent(i);
            // saveState and restoreState confine the 0.5 fill opacity to this image, so content
            // added later to the same layer is unaffected.
            over.saveState();
            over.setGState(gState);
            over.addImage(watermarkImage, imageWidth, 0, 0, imageHeight, x - (imageWidth / 2), y - (imageHeight / 2));
            over.restoreState();
        }

        stamp.close();
        pdfReader.close();
    }

    public void buildSections() throws IOException, DocumentException {
        // styles must have been set: a null styles throws NullPointerException here, and
        // doInBackground does not catch it.
        styles.applyDefaults();
        section.initialize(document, orientation, catalogue, styles);
        // buildDocument catches every exception itself, so the handlers in doInBackground only see
        // failures from applyDefaults or initialize.
        buildDocument();
    }

    public void addProgress(int progress) {
        // Running total; for example, calls with 20 and then 15 report 20 and then 35. The 10 that
        // buildDocument reports is not added to it.
        this.progress += progress;
        // Without a callback the dialog is not advanced either, since publishProgress is inside
        // the same check.
        if (callback != null) {
            callback.onProgress(this.progress);
            publishProgress("Creating...", String.valueOf(this.progress));
        }
    }

    public void setStyles(PdfStyles styles) {
        this.styles = styles;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after success and failure alike, so onProgress(100) arrives even
        // when onResult got "false".
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (callback != null)
            callback.onProgress(100);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Both publishProgress callers send a message and then a number string, for example
        // "Creating..." and "35", so parseInt succeeds.
        dialog.setMessage(values[0]);
        dialog.setProgress(Integer.parseInt(values[1]));
    }

    @Override
    protected Void doInBackground(String... strings) {
        // Exceptions are logged and reported as a "false" result; the task still completes and
        // onPostExecute runs.
        try {
            buildSections();
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onResult("false");
        } catch (DocumentException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onResult("false");
        }
        return null;
    }

    public void buildDocument() {
        String result = "true";
        FileOutputStream out = null;
        try {
            // Creates or truncates the file at outputPath; on success document.close() closes the
            // writer and with it this stream.
            out = new FileOutputStream(outputPath);
            // The writer has to be attached before open() so that it receives the pages the
            // section adds.
            writer = PdfWriter.getInstance(section.getDocument(), out);
            // Keeps every page directly under the page-tree root, which iText requires before
            // pages can be reordered.
            writer.setLinearPageMode();
            section.setWriter(writer);
            section.setPageSize(writer.getPageSize());
            section.getDocument().open();
            if (callback != null) {
                callback.onProgress(10);
                publishProgress("Preparing...", String.valueOf(10));
            }
            // A null or empty footer skips both pages; a footer of a single space still includes
            // them.
            if (catalogue.getFooter() != null && !catalogue.getFooter().isEmpty()) {
                section.addIntroPage();
                section.addBillOfMaterials();
            }
            section.addCatalogueItems();
            section.addTableOfContents();
            section.addWhyPage(whyText);
            section.addCover();
            // Closing completes the file that stampPages then reopens for reading, so stamping has
            // to come after it.
            section.getDocument().close();
            if (watermark) {
                stampPages();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from stampPages, turns the result to "false"; the
            // stream is closed here because document.close() may not have run.
            result = "false";
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // When reached from doInBackground this runs on the worker thread, so callbacks must not
        // touch views directly.
        if (callback != null)
            callback.onResult(result);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The user cannot cancel the dialog, so it stays up until onPostExecute dismisses it.
        dialog.show();
        if (callback != null)
            callback.onProgress(0);

    }
}
