/*
 * Lays out a product catalogue as an A4 PDF with iText. It takes the logo and cover from Android
 * assets and fetches product images by URL. A caller sets it up through initialize, setPageSize,
 * setWriter and setListener, then calls the section methods, and each one appends pages to the
 * shared Document. The writer's page numbers tie each item page to its table-of-contents line,
 * through pageTitles and named destinations such as "p4". The intro, the items and the bill of
 * materials are written in sequence. The table of contents, the why page and the cover are
 * appended after them, and each is moved to the front by rotatePageOrder.
 */
package com.teldenix.pdf_catalogue.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.teldenix.pdf_catalogue.Catalogue;
import com.teldenix.pdf_catalogue.CatalogueItem;
import com.teldenix.pdf_catalogue.PdfCatalogueTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * State builds up across calls and pageTitles only grows, so a second catalogue built with the
 * same instance would list the first one's pages in its table of contents.
 */
public class CataloguePdfBuilder implements PdfSection {

    /**
     * Width in points that the portrait intro image is scaled to; its height follows the image's
     * aspect ratio.
     */
    private int maxImageWidth = 500;
    /**
     * Width in points of the portrait item thumbnail; the height is derived in addPortraitItems.
     */
    private int thumbnailWidth = 150;
    /**
     * Line spacing passed to most of the Paragraph constructors in this class.
     */
    private int leading = 30;
    /**
     * The contents, the why page and the cover are each moved in front of the items after these are
     * added (rotatePageOrder), so an item's printed page number is its writer page plus these.
     */
    private static final int PAGES_MOVED_TO_FRONT = 3;

    /**
     * Page size in the layout's own orientation, set by setPageSize. addCover stretches the cover
     * image to exactly these two values.
     */
    float pageWidth, pageHeight;
    /**
     * The Document every section adds to. It is created in initialize and handed out by
     * getDocument.
     */
    private Document document;
    private Orientation orientation;
    private Catalogue catalogue;
    private PdfStyles styles;
    private PdfCatalogueTask listener;
    private Rectangle pageSize;
    private PdfWriter writer;
    Chapter contents;

    /**
     * Maps a writer page number to the title shown for it in the table of contents. Items use
     * their positive page number, the intro uses -2001 and the bill of materials uses -2000. The
     * TreeMap's ascending order therefore lists the intro, then the bill, then the items by page.
     * A second entry under the same page number replaces the first.
     */
    private TreeMap<Integer, String> pageTitles = new TreeMap<>();

    /**
     * Builds the banner used at the top of the intro, bill, contents, why and landscape item
     * pages: the logo on the left, headingTitle right-aligned, and a rule across both columns
     * below them. An IOException from loading the logo propagates to the calling section method.
     */
    private PdfPTable buildHeaderTable(Phrase headingTitle) throws BadElementException, IOException {
        PdfPTable headinTable = new PdfPTable(2);
        headinTable.setWidthPercentage(100f);
        PdfPCell logoCell = new PdfPCell(loadLogo());
        PdfPCell headingTextCell = new PdfPCell(headingTitle);
        headingTextCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        headingTextCell.setVerticalAlignment(1);

        logoCell.setBorder(Rectangle.NO_BORDER);
        headingTextCell.setBorder(Rectangle.NO_BORDER);
        // A LineSeparator inside a chunk draws a horizontal rule, and colspan 2 stretches it over
        // the full table width.
        PdfPCell headerDividerCell = new PdfPCell(new Phrase(new Chunk(new LineSeparator())));
        headerDividerCell.setColspan(2);
        headerDividerCell.setBorder(Rectangle.NO_BORDER);
        headinTable.addCell(logoCell);
        headinTable.addCell(headingTextCell);
        headinTable.addCell(headerDividerCell);
        headinTable.setSpacingAfter(10f);
        return headinTable;
    }

    /**
     * Builds the landscape colour and price table. The first column holds the stacked labels
     * "Colors" and "(Indicative Prices)". Each section then gets a nested one-column table with
     * three rows: its title, a 50-point colour swatch and its price.
     */
    private PdfPTable buildItemTable(CatalogueItem catalogueItem) throws DocumentException {
        // The count given to PdfPTable, the width array and the cells added all follow variants + 1: one
        // header cell, then one cell per variant.
        PdfPTable itemTable = new PdfPTable(catalogueItem.getSections().size() + 1);
        itemTable.setWidthPercentage(100f);
        // These are relative widths: 130 for the first column, 100 for each of the others. With 3
        // sections the array is {130, 100, 100, 100}, so the label column takes 130/430 of the
        // width, about 30%.
        float[] itemTableColumnSizes = new float[catalogueItem.getSections().size() + 1];
        for (int i = 0; i < itemTableColumnSizes.length; i++) {
            itemTableColumnSizes[i] = i == 0 ? 130f : 100f;
        }

        itemTable.setWidths(itemTableColumnSizes);
        // Keeps the table whole by moving it to the next page instead of splitting it, as long as
        // it fits on one page.
        itemTable.setKeepTogether(true);
        itemTable.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);

        PdfPCell itemTableH0 = new PdfPCell(new Phrase(new Chunk(new LineSeparator())));
        itemTableH0.setColspan(catalogueItem.getSections().size() + 1);

        itemTableH0.setBorder(Rectangle.NO_BORDER);
        PdfPTable itemTableH1 = new PdfPTable(1);
        PdfPCell itemTableH1c1 = new PdfPCell(new Phrase("Colors", styles.getBodyFont()));
        itemTableH1c1.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        itemTableH1c1.setVerticalAlignment(1);
        itemTableH1c1.setPaddingRight(4f);
        itemTableH1c1.setPaddingLeft(4f);
        itemTableH1c1.setPaddingTop(4f);
        itemTableH1c1.setBorder(Rectangle.NO_BORDER);

        PdfPCell itemTableH1c2 = new PdfPCell(new Phrase("(Indicative Prices)", styles.getFooterFont()));
        itemTableH1c2.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        itemTableH1c2.setVerticalAlignment(1);

        itemTableH1c2.setPaddingRight(4f);
        itemTableH1c2.setPaddingLeft(4f);
        itemTableH1c2.setPaddingTop(4f);
        itemTableH1c2.setBorder(Rectangle.NO_BORDER);
        itemTableH1.addCell(itemTableH1c1);
        itemTableH1.addCell(itemTableH1c2);
        PdfPCell itemTableh1c3 = new PdfPCell(itemTableH1);
        itemTableh1c3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        itemTableh1c3.setVerticalAlignment(1);
        itemTableh1c3.setBorder(Rectangle.NO_BORDER);
        itemTableh1c3.setPaddingRight(20f);
        itemTable.addCell(itemTableh1c3);

        for (CatalogueItem.Builder builder : catalogueItem.getSections()) {
            PdfPTable itemTableCollorPriceRow = new PdfPTable(1);
            itemTableCollorPriceRow.setWidthPercentage(new float[]{80f}, pageSize);
            PdfPCell itemTableColorPriceRowCol1 = new PdfPCell(new Phrase(builder.getTitle(), styles.getFooterFont()));
            itemTableColorPriceRowCol1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            itemTableColorPriceRowCol1.setVerticalAlignment(1);
            itemTableColorPriceRowCol1.setPadding(4f);
            itemTableColorPriceRowCol1.setBorder(Rectangle.NO_BORDER);
            // The seven spaces give the cell some content. The fixed 50-point height and the
            // background colour turn the cell into the swatch.
            PdfPCell itemTableColorPriceRowCol2 = new PdfPCell(new Phrase("       "));
            itemTableColorPriceRowCol2.setFixedHeight(50f);
            try {
                // Any exception while turning the colour code into a colour, such as an
                // unrecognised string, leaves the swatch white.
                itemTableColorPriceRowCol2.setBackgroundColor(new BaseColor(Color.parseColor(builder.getColorCode())));
            }catch (Exception exception) {
                itemTableColorPriceRowCol2.setBackgroundColor(new BaseColor(Color.WHITE));
            }
            itemTableColorPriceRowCol2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            itemTableColorPriceRowCol2.setVerticalAlignment(1);
            itemTableColorPriceRowCol2.setBorderColor(new BaseColor(Color.GRAY));
            PdfPCell itemTableColorPriceRowCol3 = new PdfPCell(new Phrase(builder.getPrice(), styles.getFooterFont()));
            itemTableColorPriceRowCol3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            itemTableColorPriceRowCol3.setVerticalAlignment(1);
            itemTableColorPriceRowCol3.setPadding(4f);
            itemTableColorPriceRowCol3.setBorder(Rectangle.NO_BORDER);

            itemTableCollorPriceRow.addCell(itemTableColorPriceRowCol1);
            itemTableCollorPriceRow.addCell(itemTableColorPriceRowCol2);
            itemTableCollorPriceRow.addCell(itemTableColorPriceRowCol3);

            // Wrapping the nested table in a borderless cell with 10-point padding spaces the
            // swatches apart.
            PdfPCell itemTableColorPriceRow = new PdfPCell(itemTableCollorPriceRow);
            itemTableColorPriceRow.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            itemTableColorPriceRow.setVerticalAlignment(1);
            itemTableColorPriceRow.setBorder(Rectangle.NO_BORDER);
            itemTableColorPriceRow.setPadding(10f);
            itemTable.addCell(itemTableColorPriceRow);
        }

        PdfPCell itemTableH2 = new PdfPCell(new Phrase(new Chunk(new LineSeparator())));
        itemTableH2.setColspan(catalogueItem.getSections().size() + 1);
        itemTableH2.setBorder(Rectangle.NO_BORDER);
        return itemTable;
    }

    /**
     * Writes one chapter per catalogue item, in list order. Each has a right-aligned logo and page
     * label, the title, a thumbnail of the first image, each metadata entry as an underlined key
     * over its plain-text value, and a colour and price table built inline. That table has the
     * same columns as buildItemTable, but it is 80% wide, its labels are centred and its prices
     * use the label font. innerProgressStep is reported to the listener after each item.
     */
    private void addPortraitItems(int innerProgressStep) throws DocumentException, IOException {
        for(int i = 0; i < catalogue.getItems().size(); i++) {
            CatalogueItem catalogueItem = catalogue.getItems().get(i);
            // Reading writer.getPageNumber() after newPage ties the page label, the destination
            // and the pageTitles key to one and the same number.
            document.newPage();
            // Item chapters are numbered from 2 upward; the other sections in this class use 0 or
            // 1.
            Chapter itemChapter = new Chapter(i+2);
            // Example: an item that starts on writer page 4 prints "Page 7".
            Chunk pageTexct = new Chunk("Page " + (writer.getPageNumber() + PAGES_MOVED_TO_FRONT) + "\n", styles.getBodyFont());
            // "p" plus the page number must equal the name addTableOfContents passes to gotoLocalPage for
            // this key.
            pageTexct.setLocalDestination("p" + writer.getPageNumber());
            pageTitles.put(writer.getPageNumber(), catalogueItem.getTitle());
            LineSeparator lowerLine = new LineSeparator();
            Chunk lowerLineChunk = new Chunk(lowerLine);
            LineSeparator upperLine = new LineSeparator();
            upperLine.setLineColor(new BaseColor(0));

            Paragraph paragraph = new Paragraph(leading);
            paragraph.add(loadLogo());
            paragraph.add(new Chunk(upperLine));
            paragraph.add(pageTexct);
            paragraph.add(lowerLineChunk);
            paragraph.setAlignment(Paragraph.ALIGN_RIGHT);
            itemChapter.add(paragraph);

            Chunk itemTitle = new Chunk(catalogueItem.getTitle(), styles.getHeadingFont());
            Paragraph catalogueTitle = new Paragraph(leading);
            catalogueTitle.add(itemTitle);
            catalogueTitle.setAlignment(Paragraph.ALIGN_LEFT);
            itemChapter.add(catalogueTitle);

            try {
                Paragraph itemImagesParagraph = new Paragraph();
                // Only the first URL in getKeywords() is used. An empty list, a bad URL or an
                // unreadable image all end in the empty catch below, and the page is then written
                // without a thumbnail.
                Image thumbnail = Image.getInstance(new URL(catalogueItem.getKeywords().get(0)));
                thumbnail.setAlignment(Image.MIDDLE);
                // scalePercent is the height that keeps the aspect ratio at thumbnailWidth. A 600
                // by 400 image gives 150 / 600 * 400 = 100, and Math.ceil below rounds any
                // fraction up.
                float scalePercent = (float) (thumbnailWidth / thumbnail.getWidth()) * thumbnail.getHeight();

                thumbnail.scaleAbsolute((float) thumbnailWidth, (int) Math.ceil(scalePercent));
                itemImagesParagraph.setSpacingBefore(50f);
                itemImagesParagraph.setSpacingAfter(50f);
                itemImagesParagraph.add(thumbnail);
                itemChapter.add(itemImagesParagraph);
            }catch (Exception exception) {
            }

            // Entries come in the map's own iteration order. Each value is parsed as HTML by
            // Jsoup, and only its text is printed.
            for (Map.Entry<String, String> stringStringEntry : catalogueItem.getMetadata().entrySet()) {
                Chunk catalogueKey = new Chunk(stringStringEntry.getKey(), styles.getBodyFont());
                catalogueKey.setUnderline(1f, -3f);

                Paragraph catalogueValue = new Paragraph(leading, org.jsoup.Jsoup.parse(stringStringEntry.getValue()).text(), styles.getFooterFont());
                catalogueValue.setAlignment(Paragraph.ALIGN_JUSTIFIED);
                catalogueValue.setSpacingAfter(20f);
                itemChapter.add(catalogueKey);
                itemChapter.add(catalogueValue);
            }

            // One column for the labels plus one per section, with the same 130 and 100 relative
            // widths as buildItemTable.
            PdfPTable itemTable1 = new PdfPTable(catalogueItem.getSections().size() + 1);
            float[] itemTableColumnSizes1 = new float[catalogueItem.getSections().size() + 1];
            for (int j = 0; j < itemTableColumnSizes1.length; j++) {
                itemTableColumnSizes1[j] = j == 0 ? 130f : 100f;
            }

            itemTable1.setWidths(itemTableColumnSizes1);
            itemTable1.setKeepTogether(true);
            itemTable1.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
            itemTable1.setWidthPercentage(80f);
            itemTable1.setSpacingBefore(50f);

            PdfPTable itemTableH1 = new PdfPTable(1);
            PdfPCell itemTableH1c1 = new PdfPCell(new Phrase("Colors", styles.getBodyFont()));
            itemTableH1c1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            itemTableH1c1.setVerticalAlignment(1);
            itemTableH1c1.setPadding(4f);
            itemTableH1c1.setBorder(Rectangle.NO_BORDER);

            PdfPCell itemTableH1c2 = new PdfPCell(new Phrase("(Indicative Prices)", styles.getFooterFont()));
            itemTableH1c2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            itemTableH1c2.setVerticalAlignment(1);
            itemTableH1c2.setPadding(4f);
            itemTableH1c2.setBorder(Rectangle.NO_BORDER);

            PdfPCell itemTableH1c3 = new PdfPCell();
            itemTableH1c3.setFixedHeight(20f);

            itemTableH1.addCell(itemTableH1c1);
            itemTableH1.addCell(itemTableH1c2);

            PdfPCell itemTableH0 = new PdfPCell(itemTableH1);
            itemTableH0.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            itemTableH0.setVerticalAlignment(1);
            itemTableH0.setPadding(20f);
            itemTableH0.setBorder(Rectangle.NO_BORDER);

            itemTable1.addCell(itemTableH0);

            for (CatalogueItem.Builder builder : catalogueItem.getSections()) {
                PdfPTable itemTableR = new PdfPTable(1);
                itemTableR.setWidthPercentage(new float[]{80f}, pageSize);
                PdfPCell itemTableRC1 = new PdfPCell(new Phrase(builder.getTitle(), styles.getFooterFont()));
                itemTableRC1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                itemTableRC1.setVerticalAlignment(1);
                itemTableRC1.setPadding(4f);
                itemTableRC1.setBorder(Rectangle.NO_BORDER);

                PdfPCell itemTableRC2 = new PdfPCell(new Phrase("       "));
                itemTableRC2.setFixedHeight(50f);
                try {
                    BaseColor colorObj = new BaseColor(Color.parseColor(builder.getColorCode()));
                    itemTableRC2.setBackgroundColor(colorObj);
                }catch(Exception exception) {
                    itemTableRC2.setBackgroundColor(new BaseColor(Color.WHITE));
                }
                itemTableRC2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                itemTableRC2.setVerticalAlignment(1);
                itemTableRC2.setBorderColor(new BaseColor(Color.GRAY));

                PdfPCell itemTableRC3 = new PdfPCell(new Phrase(builder.getPrice(), styles.getLabelFont()));
                itemTableRC3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                itemTableRC3.setVerticalAlignment(1);
                itemTableRC3.setPadding(4f);
                itemTableRC3.setBorder(Rectangle.NO_BORDER);

                itemTableR.addCell(itemTableRC1);
                itemTableR.addCell(itemTableRC2);
                itemTableR.addCell(itemTableRC3);

                PdfPCell itemTableRC7 = new PdfPCell(itemTableR);
                itemTableRC7.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                itemTableRC7.setVerticalAlignment(1);
                itemTableRC7.setBorder(Rectangle.NO_BORDER);
                itemTableRC7.setPadding(10f);
                itemTable1.addCell(itemTableRC7);
            }
            itemChapter.add(itemTable1);

            // The chapter is added in one piece, so the item's content flows from the page opened
            // at the top of the loop and may run onto further pages.
            document.add(itemChapter);
            listener.addProgress(innerProgressStep);
        }
    }

    /**
     * Builds a two-column row: the catalogue number on the left, the brand image on the right,
     * fitted within 80 by 30 points. A null or empty image URL leaves itemImageCell null until the
     * finally block, and a load failure sets an empty cell in the catch. Either way the right
     * column gets an empty cell, so the row always has two cells.
     */
    private PdfPTable buildItemHeaderTable(CatalogueItem catalogueItem) {
        PdfPTable headinTable = new PdfPTable(2);
        headinTable.setWidthPercentage(100f);
        PdfPCell itemImageCell = null;
        try {
            if(catalogueItem.getBrandImage()!=null && !catalogueItem.getBrandImage().isEmpty()) {
                Image itemImage = Image.getInstance(new URL(catalogueItem.getBrandImage()));
                itemImage.setAlignment(Image.RIGHT);
                itemImage.scaleToFit(80f,30f);
                itemImageCell = new PdfPCell(itemImage);
            }else {
                itemImageCell = null;
            }
        }catch(Exception exception) {
            itemImageCell = new PdfPCell(new Phrase(""));

        } finally {
            if(itemImageCell==null) {
                itemImageCell = new PdfPCell(new Phrase(""));
            }
        }
        PdfPCell catNoCell = new PdfPCell(new Phrase("Catalogue No. : " + catalogueItem.getCatalogNo(), styles.getBodyFont()));
        catNoCell.setVerticalAlignment(1);
        catNoCell.setBorder(Rectangle.NO_BORDER);

        itemImageCell.setBorder(Rectangle.NO_BORDER);
        itemImageCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);

        headinTable.addCell(catNoCell);
        headinTable.addCell(itemImageCell);
        headinTable.setSpacingAfter(10f);
        return headinTable;
    }

    /**
     * Writes each item as a chapter. Its content runs: the shared banner with the page label, the
     * title, a row with one column per image URL, the catalogue-number and brand row, the colour
     * and price table, then the metadata. Progress is reported per item, as in the portrait
     * layout.
     */
    private void addLandscapeItems(int innerProgressStep) throws DocumentException, IOException {
        for(int i = 0; i < catalogue.getItems().size(); i++) {
            document.newPage();
            CatalogueItem catalogueItem = catalogue.getItems().get(i);
            Chapter itemChapter = new Chapter(i+2);
            // Uses the same label and destination scheme as the portrait layout, so the
            // table-of-contents links work for either layout.
            Chunk pageTexct = new Chunk("Page " + (writer.getPageNumber() + PAGES_MOVED_TO_FRONT) + "\n", styles.getBodyFont());
            pageTexct.setLocalDestination("p" + writer.getPageNumber());
            pageTitles.put(writer.getPageNumber(), catalogueItem.getTitle());

            itemChapter.add(buildHeaderTable(new Phrase(pageTexct)));

            Chunk itemTitle = new Chunk(catalogueItem.getTitle(), styles.getHeadingFont());
            Paragraph catalogueTitle = new Paragraph(leading);
            catalogueTitle.add(itemTitle);
            catalogueTitle.setAlignment(Paragraph.ALIGN_LEFT);
            itemChapter.add(catalogueTitle);

            // The count passed to PdfPTable equals the number of image URLs. Exactly one cell is added
            // per URL, even when that image fails to load.
            if(catalogueItem.getKeywords().size()>0) {
                PdfPTable itemImages = new PdfPTable(catalogueItem.getKeywords().size());
                itemImages.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);
                itemImages.setSpacingBefore(20f);
                itemImages.setSpacingAfter(10f);

                for (String image : catalogueItem.getKeywords()) {

                    PdfPCell itemImagesCell = new PdfPCell();
                    itemImagesCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                    itemImagesCell.setVerticalAlignment(1);
                    itemImagesCell.setPadding(20f);
                    itemImagesCell.setBorder(Rectangle.NO_BORDER);

                    try {
                        // Each image is fitted within 180 by 130 points, keeping its aspect ratio.
                        // On IOException or BadElementException the stack trace is printed and the
                        // cell stays empty.
                        Image catImage = Image.getInstance(new URL(image));
                        catImage.setAlignment(Image.MIDDLE);
                        catImage.getWidth();
                        catImage.getHeight();
                        float imageWidth = 180;
                        float imageHeight = 130;
                        catImage.scaleToFit(imageWidth, imageHeight);
                        catImage.setAlignment(Image.MIDDLE);
                        itemImagesCell.addElement(catImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (BadElementException exception) {
                        exception.printStackTrace();
                    }
                    itemImages.addCell(itemImagesCell);
                }
                itemChapter.add(itemImages);
            }


            Paragraph itemPrice = new Paragraph(leading);
            Chunk itemPriceLabel = new Chunk("Price : " + catalogueItem.getPrice(), styles.getBodyFont());
            itemPrice.setSpacingAfter(20f);
            itemPrice.add(itemPriceLabel);

            Paragraph catalogueNo = new Paragraph(leading);
            Chunk catalogueNoLabel = new Chunk("Catalogue No. : " + catalogueItem.getCatalogNo(), styles.getBodyFont());
            catalogueNo.setSpacingAfter(20f);
            catalogueNo.add(catalogueNoLabel);

            // The catalogue-number and brand row comes right before the colour and price table.
            itemChapter.add(buildItemHeaderTable(catalogueItem));

            itemChapter.add(buildItemTable(catalogueItem));

            document.newPage();

            for (Map.Entry<String, String> stringStringEntry : catalogueItem.getMetadata().entrySet()) {
                // Any entry whose key, once lowercased, contains the phrase tested here is left
                // off the item page.
                if(!stringStringEntry.getKey().toLowerCase().contains("why hindware")) {
                    Chunk catalogueKey = new Chunk(stringStringEntry.getKey(), styles.getBodyFont());
                    catalogueKey.setUnderline(1f, -3f);

                    Paragraph catalogueValue = new Paragraph(leading, org.jsoup.Jsoup.parse(stringStringEntry.getValue()).text(), styles.getFooterFont());
                    catalogueValue.setAlignment(Paragraph.ALIGN_JUSTIFIED);
                    catalogueValue.setSpacingAfter(20f);
                    itemChapter.add(catalogueKey);
                    itemChapter.add(catalogueValue);
                }
            }
            // Makes the chapter begin on a fresh page when it is added to the document.
            itemChapter.setTriggerNewPage(true);
            document.add(itemChapter);
            listener.addProgress(innerProgressStep);
        }
    }

    /**
     * Reads logo.jpg from the app assets on every call and decodes it into a Bitmap. It then
     * re-encodes the bitmap as PNG bytes, because iText builds its Image from bytes rather than
     * from a Bitmap. The asset stream is closed by try-with-resources before the bitmap is
     * compressed.
     */
    private Image loadLogo() throws BadElementException, IOException {
        Bitmap logoBitmap;
        try (InputStream logoStream = listener.context.getAssets().open("logo.jpg")) {
            logoBitmap = BitmapFactory.decodeStream(logoStream);
        }
        ByteArrayOutputStream logoByteStream = new ByteArrayOutputStream();
        // For PNG, which is lossless, the quality value 100 has no effect.
        logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, logoByteStream);
        Image logo = Image.getInstance(logoByteStream.toByteArray());
        // Fits the logo within 80 by 30 points, keeping its aspect ratio.
        logo.scaleToFit(80f, 30f);
        return logo;
    }

    /**
     * firstPage goes first and the remaining slots count up from firstPage, wrapping back to 1.
     * With firstPage 5 and pageCount 5 the order is 5, 1, 2, 3, 4. firstPage is read before
     * document.newPage(), pageCount after it.
     */
    private void rotatePageOrder() throws DocumentException {
        // Reading the current page number before newPage captures the page that was just filled.
        // reorderPages(null) changes nothing and only returns the page count.
        int firstPage = writer.getCurrentPageNumber();
        document.newPage();
        int pageCount = writer.reorderPages(null);
        int[] order = new int[pageCount];
        // When firstPage equals pageCount, the last page moves to the front and pages 1 to
        // pageCount - 1 follow in their old order. Example: firstPage 4 with pageCount 4 gives 4,
        // 1, 2, 3. Only one page moves per call.
        for(int i = 0; i < pageCount; i++) {
            if(i==0) {
                order[i] = firstPage;
            }else {
                order[i] = i -1 + firstPage;
                if(order[i] >= pageCount) {
                    order[i] = order[i] - pageCount;
                    order[i]++;
                }
            }
        }
        // Applies the new order. The array must be a permutation of 1 to pageCount for
        // reorderPages to accept it.
        writer.reorderPages(order);
    }

    /**
     * Adds a full-page cover image and moves that page to the front. PORTRAIT uses the hcover.jpg
     * asset, and every other orientation uses vcover.jpg. The image is stretched to pageWidth by
     * pageHeight, so setPageSize must run before this method.
     */
    @Override
    public void addCover() throws DocumentException, IOException {
        Chapter coverPage = new Chapter(0);
        // Margins are zero while the cover goes in, then set back to 10 points on every side for
        // the pages that follow.
        document.setMargins(0f,0f,0f,0f);
        String coverImageSrc = orientation == Orientation.PORTRAIT ? "hcover.jpg" : "vcover.jpg";

        Bitmap coverBitmap;
        try (InputStream coverStream = listener.context.getAssets().open(coverImageSrc)) {
            coverBitmap = BitmapFactory.decodeStream(coverStream);
        }
        ByteArrayOutputStream coverByteStream = new ByteArrayOutputStream();
        coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, coverByteStream);
        Image cover = Image.getInstance(coverByteStream.toByteArray());
        cover.setAlignment(Image.MIDDLE);
        cover.scaleAbsolute(pageWidth, pageHeight);
        // A page-sized image never fits below the first line, so it is placed at the page corner.
        cover.setAbsolutePosition(0f, 0f);
        coverPage.add(cover);
        document.add(coverPage);
        document.setMargins(10f,10f,10f,10f);
        // Puts the cover page first. The contents and why sections rotate their pages the same
        // way, so whichever of the three runs last ends up as page one.
        rotatePageOrder();
    }

    /**
     * Stores the size and derives pageWidth and pageHeight, swapping width and height unless the
     * orientation is PORTRAIT. A4 at 595 by 842 points gives 842 by 595 for LANDSCAPE or ON_IMAGE.
     * This method reads orientation, so initialize must run first; if orientation is still null,
     * the values are swapped.
     */
    @Override
    public void setPageSize(Rectangle pageSize) {
        this.pageSize = pageSize;
        pageWidth = orientation == Orientation.PORTRAIT ? pageSize.getWidth() : pageSize.getHeight();
        pageHeight = orientation == Orientation.PORTRAIT ? pageSize.getHeight() : pageSize.getWidth();
    }

    /**
     * Item page labels, destinations and rotatePageOrder all read page numbers from this writer.
     */
    @Override
    public void setWriter(PdfWriter writer) {
        this.writer = writer;
    }

    /**
     * Stores the orientation, the catalogue data and the styles that every section method reads.
     */
    @Override
    public void initialize(Document document, Orientation orientation, Catalogue catalogue, PdfStyles styles) {
        this.document = document;
        this.orientation = orientation;
        this.catalogue = catalogue;
        this.styles = styles;
        // The document argument is replaced here, so callers must take the one pages are added to
        // from getDocument(). Only LANDSCAPE passes PageSize.A4.rotate(); PORTRAIT and ON_IMAGE both use
        // PageSize.A4.
        this.document = orientation==Orientation.LANDSCAPE ? new Document(PageSize.A4.rotate()) : new Document(PageSize.A4);
    }

    /**
     * The listener supplies the Android context used to open the logo and cover assets, and it
     * receives progress from the item pages.
     */
    @Override
    public void setListener(PdfCatalogueTask listener) {
        this.listener = listener;
    }

    /**
     * Appends a page holding the shared banner (with an empty heading), a fixed heading, and the
     * why text reduced from HTML to plain text by Jsoup. It then moves that page to the front.
     */
    @Override
    public void addWhyPage(String why) throws DocumentException, IOException {
        Chapter whyPage = new Chapter(0);

        whyPage.add(buildHeaderTable(new Phrase("", styles.getLabelFont())));

        Chunk lastPageTitle = new Chunk("Why Acme ?",styles.getHeadingFont());
        Paragraph lastPageParagraph = new Paragraph(leading);
        lastPageParagraph.add(lastPageTitle);
        lastPageParagraph.setAlignment(Paragraph.ALIGN_LEFT);
        lastPageParagraph.setSpacingBefore(20f);
        lastPageParagraph.setSpacingAfter(20f);
        whyPage.add(lastPageParagraph);

        Paragraph whyParagraph = new Paragraph(leading, org.jsoup.Jsoup.parse(why).text(), styles.getFooterFont());
        whyParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        whyParagraph.setSpacingAfter(20f);
        whyPage.add(whyParagraph);

        document.add(whyPage);
        rotatePageOrder();
    }

    /**
     * Cell in the body font on a light grey background. The bill of materials uses it for its
     * column titles and for the Total label.
     */
    public PdfPCell createHeaderCell(String content) {
        PdfPCell cell = new PdfPCell(new Phrase(content, styles.getBodyFont()));
        cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        cell.setVerticalAlignment(1);
        cell.setBackgroundColor(new BaseColor(Color.LTGRAY));
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Writes the intro page: the catalogue title in the banner, the catalogue image and the footer
     * text. The title chunk carries the destination pS and is registered under key -2001, which
     * makes it the first entry in the contents. The catalogue image is loaded without a catch, so
     * a load failure stops the section with an exception.
     */
    @Override
    public void addIntroPage() throws DocumentException, IOException {
        Chapter introPage = new Chapter(1);


        Chunk heading = new Chunk(catalogue.getTitle() + "\n",styles.getBodyFont());
        heading.setLocalDestination("pS");
        pageTitles.put(-2001, catalogue.getTitle());

        LineSeparator upperLine = new LineSeparator();
        upperLine.setLineColor(new BaseColor(0));

        LineSeparator lowerLine = new LineSeparator();
        Chunk lowerLineChunk = new Chunk(lowerLine);

        Paragraph headerParagraph = new Paragraph(leading);
        headerParagraph.add(loadLogo());
        headerParagraph.add(new Chunk(upperLine));
        headerParagraph.add(heading);
        headerParagraph.add(lowerLineChunk);
        headerParagraph.setAlignment(Paragraph.ALIGN_LEFT);
        // The banner holds the heading chunk, so the pS destination lands on this page.
        introPage.add(buildHeaderTable(new Phrase(heading)));

        Image catalogueImage;
        float imageScalePercent, imageScalePixels;

        if(orientation == Orientation.PORTRAIT) {
            catalogueImage = Image.getInstance(new URL(catalogue.getImageUrl()));
            catalogueImage.setAlignment(Image.MIDDLE);

            // Example: a 1000 by 600 image gives 500 / 1000 * 600 = 300, so it is drawn at 500 by
            // 300 points.
            imageScalePercent = (float) (maxImageWidth/catalogueImage.getWidth()) * catalogueImage.getHeight();
            imageScalePixels = (float) maxImageWidth;
        }else {
            catalogueImage = Image.getInstance(new URL(catalogue.getImageUrl()));
            catalogueImage.setAlignment(Image.MIDDLE);

            // Non-portrait uses pageSize.getWidth(), the value as passed to setPageSize, not the swapped
            // pageWidth.
            imageScalePercent = (float) (pageSize.getWidth()/catalogueImage.getWidth()) * catalogueImage.getHeight();
            imageScalePixels = pageSize.getWidth();
        }
        catalogueImage.scaleAbsolute(imageScalePixels, (int) Math.ceil(imageScalePercent));
        introPage.add(catalogueImage);

        // The footer arrives as HTML, and Jsoup keeps only its text.
        Paragraph copyRight = new Paragraph(org.jsoup.Jsoup.parse(catalogue.getFooter()).text(), styles.getFooterFont());
        copyRight.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        introPage.add(copyRight);

        document.add(introPage);

    }

    /**
     * Bold grey caption-font cell on a light grey background with 10-point padding. The bill of
     * materials uses it for the total amount.
     */
    public PdfPCell createCaptionCell(String content) {
        PdfPCell cell = new PdfPCell(new Phrase(content,styles.getCaptionFont()));
        cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        cell.setVerticalAlignment(1);
        cell.setBackgroundColor(new BaseColor(Color.LTGRAY));
        cell.setPadding(10f);
        return cell;
    }

    /**
     * Splits 80 progress units evenly over the items by integer division: 3 items get 26 each, 78
     * in all. The item list must not be empty, because its size is the divisor.
     */
    @Override
    public void addCatalogueItems() throws DocumentException, IOException {
        int catPageCount = catalogue.getItems().size();
        int catInnerProgressStep = 80 / catPageCount;

        // ON_IMAGE matches no case, so no item pages are written for it.
        switch (orientation) {
            case PORTRAIT:
                addPortraitItems(catInnerProgressStep);
                break;
            case LANDSCAPE:
                addLandscapeItems(catInnerProgressStep);
                break;
        }
    }

    /**
     * Puts the rupee sign (U+20B9) in front of content and uses the footer font.
     */
    public PdfPCell createPriceCell(String content) {
        PdfPCell cell = new PdfPCell(new Phrase("\u20B9"+content,styles.getFooterFont()));
        cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        cell.setVerticalAlignment(1);
        cell.setPadding(10f);
        return cell;
    }

    /**
     * Writes a five-column table with one row per item: a running number, the title, the catalogue
     * number, the logo image and the price. A closing row follows, with the Total label spanning
     * four columns and then the summed price. The title chunk carries the destination pB and is
     * registered under key -2000 for the contents.
     */
    @Override
    public void addBillOfMaterials() throws DocumentException, IOException {
        int sno = 1, totalPrice = 0;
        Chapter billOfMaterialsSection = new Chapter(1);

        Chunk billOfMaterialsTitle = new Chunk("Bill Of Materials\n", styles.getBodyFont());
        billOfMaterialsTitle.setLocalDestination("pB");
        pageTitles.put(-2000, "Bill Of Materials");

        LineSeparator upperLine = new LineSeparator();
        upperLine.setLineColor(new BaseColor(0));

        LineSeparator lowerLine = new LineSeparator();
        Chunk lowerLineChunk = new Chunk(lowerLine);

        Paragraph headerParagraph = new Paragraph(leading);
        headerParagraph.add(loadLogo());
        headerParagraph.add(new Chunk(upperLine));
        headerParagraph.add(billOfMaterialsTitle);
        headerParagraph.add(lowerLineChunk);
        headerParagraph.setAlignment(Paragraph.ALIGN_LEFT);

        billOfMaterialsSection.add(buildHeaderTable(new Phrase(billOfMaterialsTitle)));


        PdfPTable billTable = new PdfPTable(5);
        // Five widths for the five cells added per row. The total row adds two cells, the first
        // given setColspan(4).
        billTable.setWidths(new float[]{80f, 130f, 100f, 130f,100f});

        billTable.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);
        billTable.addCell(createHeaderCell("S.No"));
        billTable.addCell(createHeaderCell("Product Name"));
        billTable.addCell(createHeaderCell("Catalog No."));
        billTable.addCell(createHeaderCell("Image"));
        billTable.addCell(createHeaderCell("Price"));
        // Marks the first row as a header row, so it repeats if the table runs onto another page.
        billTable.setHeaderRows(1);

        for (CatalogueItem catalogueItem : catalogue.getItems()) {

            billTable.addCell(createTextCell(String.valueOf(sno) + "."));
            billTable.addCell(createTextCell(catalogueItem.getTitle()));
            billTable.addCell(createTextCell(catalogueItem.getCatalogNo()));
            billTable.addCell(createImageCell(catalogueItem.getLogoImage()));
            billTable.addCell(createPriceCell(catalogueItem.getPrice()));
            // Each price must parse as a whole number; a value such as 12.50 throws
            // NumberFormatException. The sum is an int: prices of 1200 and 850 give a total of
            // 2050.
            totalPrice += Integer.parseInt(catalogueItem.getPrice());
            sno++;
        }
        PdfPCell totalText = createHeaderCell("Total");
        totalText.setColspan(4);
        PdfPCell costText = createCaptionCell("\u20B9"+String.valueOf(totalPrice));
        billTable.addCell(totalText);
        billTable.addCell(costText);

        billOfMaterialsSection.add(billTable);
        document.add(billOfMaterialsSection);
    }

    /**
     * Plain cell in the footer font with 5-point padding, used for the text columns of the bill.
     */
    public PdfPCell createTextCell(String content) {
        PdfPCell cell = new PdfPCell(new Phrase(content, styles.getFooterFont()));
        cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        cell.setVerticalAlignment(1);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Builds one linked line per pageTitles entry in key order, then moves the page to the front.
     * Sections that run after this method are missing from the list. The intro and bill lines use
     * the heading font and show no number. An item line shows its writer page plus
     * PAGES_MOVED_TO_FRONT, so an item on writer page 4 shows 7 and links to p4.
     */
    @Override
    public void addTableOfContents() throws DocumentException, IOException {
        contents = new Chapter(1);

        contents.add(buildHeaderTable(new Phrase("Table of Content", styles.getTitleFont())));

        for(Map.Entry<Integer, String> pageInfo : pageTitles.entrySet()) {
            Chunk catName, catPageNo;
            // A LineSeparator chunk fills the space between the name and the number. It carries
            // the same link as them, so the whole line can be clicked.
            Chunk catHash = new Chunk(new LineSeparator());
            if(pageInfo.getKey()==-2001) {
                catName = new Chunk(pageInfo.getValue(), styles.getHeadingFont());
                catPageNo = new Chunk("", styles.getBodyFont());

                catName.setAction(PdfAction.gotoLocalPage("pS", false));
                catHash.setAction(PdfAction.gotoLocalPage("pS", false));
                catPageNo.setAction(PdfAction.gotoLocalPage("pS", false));
            }else
            if(pageInfo.getKey()==-2000) {
                catName = new Chunk(pageInfo.getValue(), styles.getHeadingFont());
                catPageNo = new Chunk("", styles.getBodyFont());

                catName.setAction(PdfAction.gotoLocalPage("pB", false));
                catHash.setAction(PdfAction.gotoLocalPage("pB", false));
                catPageNo.setAction(PdfAction.gotoLocalPage("pB", false));
            }else {
                catName = new Chunk(pageInfo.getValue(), styles.getBodyFont());
                catPageNo = new Chunk(String.valueOf(pageInfo.getKey() + PAGES_MOVED_TO_FRONT), styles.getBodyFont());

                catName.setAction(PdfAction.gotoLocalPage("p" + pageInfo.getKey(), false));
                catHash.setAction(PdfAction.gotoLocalPage("p" + pageInfo.getKey(), false));
                catPageNo.setAction(PdfAction.gotoLocalPage("p" + pageInfo.getKey(), false));
            }
            Paragraph tocParagraph = new Paragraph(leading);
            tocParagraph.add(catName);
            tocParagraph.add(catHash);
            tocParagraph.add(catPageNo);
            tocParagraph.setSpacingBefore(10f);
            contents.add(tocParagraph);
        }

        document.add(contents);
        rotatePageOrder();
    }

    /**
     * Loads the image at url, forces it to 50 by 50 points whatever its aspect ratio, and returns
     * the cell at once. On IOException or BadElementException the stack trace is printed, and an
     * empty centred cell with 30-point padding is returned instead. Either way the bill row still
     * gets its cell.
     */
    public PdfPCell createImageCell(String url) {
        PdfPCell cell = new PdfPCell();

        try {
            Image image = Image.getInstance(new URL(url));
            image.getWidth();
            image.getHeight();
            float imageWidth = 50;
            float imageHeigth = 50;
            image.scaleAbsolute(imageWidth, imageHeigth);
            image.setAlignment(Image.MIDDLE);

            cell.addElement(image);
            return cell;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException exception) {
            exception.printStackTrace();
        }
        cell.setPadding(30f);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        cell.setVerticalAlignment(1);
        return cell;
    }

    /**
     * Returns the Document created in initialize, which is null if initialize has not run.
     */
    @Override
    public Document getDocument() {
        return document;
    }
}
