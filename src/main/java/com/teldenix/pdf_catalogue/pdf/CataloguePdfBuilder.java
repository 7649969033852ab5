package com.teldenix.pdf_catalogue.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.a.b.ai;
import com.a.b.aj;
import com.a.b.ak;
import com.a.b.al;
import com.a.b.d_2;
import com.a.b.e_2;
import com.a.b.f.as;
import com.a.b.f.cw;
import com.a.b.f.d.a_2;
import com.a.b.f.da;
import com.a.b.f.eh;
import com.a.b.f_2;
import com.a.b.h;
import com.a.b.k;
import com.a.b.l;
import com.a.b.s;
import com.teldenix.pdf_catalogue.Catalogue;
import com.teldenix.pdf_catalogue.CatalogueItem;
import com.teldenix.pdf_catalogue.PdfCatalogueTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pages go to the document returned by getDocument(). pageTitles fills as intro, item and bill
 * pages are added, so addTableOfContents must run after them to list them.
 */
public class CataloguePdfBuilder implements PdfSection {

    private int maxImageWidth = 500;
    private int thumbnailWidth = 150;
    private int leading = 30;

    /**
     * These are zero until setPageSize runs. addCover sizes the cover from them, so setPageSize
     * has to come first.
     */
    float pageWidth, pageHeight;
    private k document;
    private Orientation orientation;
    private Catalogue catalogue;
    private PdfStyles styles;
    private PdfCatalogueTask listener;
    private al pageSize;
    private eh writer;
    f_2 contents;

    /**
     * Keys are sorted ascending, so -2001 (intro) and -2000 (bill of materials) come before every
     * real page number and open the contents in that order. A repeated key keeps only the last
     * title put.
     */
    private TreeMap<Integer, String> pageTitles = new TreeMap<>();

    /**
     * Loads logo.jpg on every call, so a missing or unreadable asset fails every page that uses
     * this header.
     */
    private da buildHeaderTable(ak headingTitle) throws d_2, IOException {
        da headinTable = new da(2);
        headinTable.b(100f);
        cw logoCell = new cw(loadLogo());
        cw headingTextCell = new cw(headingTitle);
        headingTextCell.a(2);
        headingTextCell.b(1);

        logoCell.f(0);
        headingTextCell.f(0);
        cw headerDividerCell = new cw(new ak(new h(new a_2())));
        headerDividerCell.c(2);
        headerDividerCell.f(0);
        headinTable.a(logoCell);
        headinTable.a(headingTextCell);
        headinTable.a(headerDividerCell);
        headinTable.d(10f);
        return headinTable;
    }

    private da buildItemTable(CatalogueItem catalogueItem) throws l {
        // The count given to da, the width array and the cells added all follow variants + 1: one
        // header cell, then one cell per variant.
        da itemTable = new da(catalogueItem.getVariants().size() + 1);
        itemTable.b(100f);
        float[] itemTableColumnSizes = new float[catalogueItem.getVariants().size() + 1];
        for (int i = 0; i < itemTableColumnSizes.length; i++) {
            // Index 0 gets 130 and the rest get 100. Three variants give {130, 100, 100, 100}.
            itemTableColumnSizes[i] = i == 0 ? 130f : 100f;
        }

        itemTable.b(itemTableColumnSizes);
        itemTable.b(true);
        itemTable.d(0);

        cw itemTableH0 = new cw(new ak(new h(new a_2())));
        itemTableH0.c(catalogueItem.getVariants().size() + 1);

        itemTableH0.f(0);
        da itemTableH1 = new da(1);
        cw itemTableH1c1 = new cw(new ak("Colors", styles.getBodyFont()));
        itemTableH1c1.a(0);
        itemTableH1c1.b(1);
        itemTableH1c1.b(4f);
        itemTableH1c1.a(4f);
        itemTableH1c1.c(4f);
        itemTableH1c1.f(0);

        cw itemTableH1c2 = new cw(new ak("(Indicative Prices)", styles.getFooterFont()));
        itemTableH1c2.a(0);
        itemTableH1c2.b(1);

        itemTableH1c2.b(4f);
        itemTableH1c2.a(4f);
        itemTableH1c2.c(4f);
        itemTableH1c2.f(0);
        itemTableH1.a(itemTableH1c1);
        itemTableH1.a(itemTableH1c2);
        cw itemTableh1c3 = new cw(itemTableH1);
        itemTableh1c3.a(1);
        itemTableh1c3.b(1);
        itemTableh1c3.f(0);
        itemTableh1c3.b(20f);
        itemTable.a(itemTableh1c3);

        for (CatalogueItem.Builder builder : catalogueItem.getVariants()) {
            da itemTableCollorPriceRow = new da(1);
            itemTableCollorPriceRow.a(new float[]{80f}, pageSize);
            cw itemTableColorPriceRowCol1 = new cw(new ak(builder.getName(), styles.getFooterFont()));
            itemTableColorPriceRowCol1.a(1);
            itemTableColorPriceRowCol1.b(1);
            itemTableColorPriceRowCol1.d(4f);
            itemTableColorPriceRowCol1.f(0);
            cw itemTableColorPriceRowCol2 = new cw(new ak("       "));
            itemTableColorPriceRowCol2.p(50f);
            // Color.parseColor throws on an unrecognised colour string, and the catch also covers
            // a null one. Either case shows a white swatch.
            try {
                itemTableColorPriceRowCol2.a(new e_2(Color.parseColor(builder.getColor())));
            }catch (Exception exception) {
                itemTableColorPriceRowCol2.a(new e_2(Color.WHITE));
            }
            itemTableColorPriceRowCol2.a(1);
            itemTableColorPriceRowCol2.b(1);
            itemTableColorPriceRowCol2.b(new e_2(Color.GRAY));
            cw itemTableColorPriceRowCol3 = new cw(new ak(builder.getPrice(), styles.getFooterFont()));
            itemTableColorPriceRowCol3.a(1);
            itemTableColorPriceRowCol3.b(1);
            itemTableColorPriceRowCol3.d(4f);
            itemTableColorPriceRowCol3.f(0);

            itemTableCollorPriceRow.a(itemTableColorPriceRowCol1);
            itemTableCollorPriceRow.a(itemTableColorPriceRowCol2);
            itemTableCollorPriceRow.a(itemTableColorPriceRowCol3);

            cw itemTableColorPriceRow = new cw(itemTableCollorPriceRow);
            itemTableColorPriceRow.a(1);
            itemTableColorPriceRow.b(1);
            itemTableColorPriceRow.f(0);
            itemTableColorPriceRow.d(10f);
            itemTable.a(itemTableColorPriceRow);
        }

        cw itemTableH2 = new cw(new ak(new h(new a_2())));
        itemTableH2.c(catalogueItem.getVariants().size() + 1);
        itemTableH2.f(0);
        return itemTable;
    }

    /**
     * Adds one page per item, in list order, and reports innerProgressStep after each page.
     */
    private void addPortraitItems(int innerProgressStep) throws l, IOException {
        for(int i = 0; i < catalogue.getItems().size(); i++) {
            CatalogueItem catalogueItem = catalogue.getItems().get(i);
            f_2 ip = new f_2(i+2);
            h pageTexct = new h("Page " + writer.L() + "\n", styles.getBodyFont());
            // "p" plus the page number must equal the name addTableOfContents passes to as.a for
            // this key.
            pageTexct.c("p" + writer.L());
            pageTitles.put(writer.L(), catalogueItem.getName());
            a_2 _d = new a_2();
            h _h = new h(_d);
            a_2 _dd = new a_2();
            _dd.a(new e_2(0));

            aj paragraph = new aj(leading);
            paragraph.a(loadLogo());
            paragraph.a(new h(_dd));
            paragraph.a(pageTexct);
            paragraph.a(_h);
            paragraph.a(2);
            ip.a(paragraph);

            h itemTitle = new h(catalogueItem.getName(), styles.getHeadingFont());
            aj catalogueTitle = new aj(leading);
            catalogueTitle.a(itemTitle);
            catalogueTitle.a(0);
            ip.a(catalogueTitle);

            // Any failure here is ignored and the page is added without a thumbnail. This includes
            // an item with no image URLs (get(0) on an empty list) and a bad or unreachable URL.
            try {
                aj itemImagesParagraph = new aj();
                s thumbnail = s.a(new URL(catalogueItem.getImageUrls().get(0)));
                thumbnail.a(1);
                float scalePercent = (float) (thumbnailWidth / thumbnail.ad()) * thumbnail.ag();

                thumbnail.b((float) thumbnailWidth, (int) Math.ceil(scalePercent));
                itemImagesParagraph.d(50f);
                itemImagesParagraph.e(50f);
                itemImagesParagraph.a(thumbnail);
                ip.a(itemImagesParagraph);
            }catch (Exception exception) {
            }

            // One key paragraph and one value paragraph per detail entry, in the map's own
            // iteration order.
            for (Map.Entry<String, String> stringStringEntry : catalogueItem.getDetails().entrySet()) {
                h catalogueKey = new h(stringStringEntry.getKey(), styles.getBodyFont());
                catalogueKey.a(1f, -3f);

                aj catalogueValue = new aj(leading, org.b.a_2.a(stringStringEntry.getValue()).l(), styles.getFooterFont());
                catalogueValue.a(3);
                catalogueValue.e(20f);
                ip.a(catalogueKey);
                ip.a(catalogueValue);
            }

            da itemTable1 = new da(catalogueItem.getVariants().size() + 1);
            float[] itemTableColumnSizes1 = new float[catalogueItem.getVariants().size() + 1];
            for (int j = 0; j < itemTableColumnSizes1.length; j++) {
                itemTableColumnSizes1[j] = j == 0 ? 130f : 100f;
            }

            itemTable1.b(itemTableColumnSizes1);
            itemTable1.b(true);
            itemTable1.d(0);
            itemTable1.b(80f);
            itemTable1.c(50f);

            da itemTableH1 = new da(1);
            cw itemTableH1c1 = new cw(new ak("Colors", styles.getBodyFont()));
            itemTableH1c1.a(1);
            itemTableH1c1.b(1);
            itemTableH1c1.d(4f);
            itemTableH1c1.f(0);

            cw itemTableH1c2 = new cw(new ak("(Indicative Prices)", styles.getFooterFont()));
            itemTableH1c2.a(1);
            itemTableH1c2.b(1);
            itemTableH1c2.d(4f);
            itemTableH1c2.f(0);

            cw itemTableH1c3 = new cw();
            itemTableH1c3.p(20f);

            itemTableH1.a(itemTableH1c1);
            itemTableH1.a(itemTableH1c2);

            cw itemTableH0 = new cw(itemTableH1);
            itemTableH0.a(1);
            itemTableH0.b(1);
            itemTableH0.d(20f);
            itemTableH0.f(0);

            itemTable1.a(itemTableH0);

            for (CatalogueItem.Builder builder : catalogueItem.getVariants()) {
                da itemTableR = new da(1);
                itemTableR.a(new float[]{80f}, pageSize);
                cw itemTableRC1 = new cw(new ak(builder.getName(), styles.getFooterFont()));
                itemTableRC1.a(1);
                itemTableRC1.b(1);
                itemTableRC1.d(4f);
                itemTableRC1.f(0);

                cw itemTableRC2 = new cw(new ak("       "));
                itemTableRC2.p(50f);
                try {
                    e_2 colorObj = new e_2(Color.parseColor(builder.getColor()));
                    itemTableRC2.a(colorObj);
                }catch(Exception exception) {
                    itemTableRC2.a(new e_2(Color.WHITE));
                }
                itemTableRC2.a(1);
                itemTableRC2.b(1);
                itemTableRC2.b(new e_2(Color.GRAY));

                // Prices here use the label font, while buildItemTable uses the footer font for
                // the same column.
                cw itemTableRC3 = new cw(new ak(builder.getPrice(), styles.getLabelFont()));
                itemTableRC3.a(1);
                itemTableRC3.b(1);
                itemTableRC3.d(4f);
                itemTableRC3.f(0);

                itemTableR.a(itemTableRC1);
                itemTableR.a(itemTableRC2);
                itemTableR.a(itemTableRC3);

                cw itemTableRC7 = new cw(itemTableR);
                itemTableRC7.a(1);
                itemTableRC7.b(1);
                itemTableRC7.f(0);
                itemTableRC7.d(10f);
                itemTable1.a(itemTableRC7);
            }
            ip.a(itemTable1);

            document.a(ip);
            listener.addProgress(innerProgressStep);
        }
    }

    private da buildItemHeaderTable(CatalogueItem catalogueItem) {
        da headinTable = new da(2);
        headinTable.b(100f);
        cw itemImageCell = null;
        try {
            // A null or empty header URL, or any load failure, ends in the finally block with an
            // empty-text cell. itemImageCell is therefore never null below.
            if(catalogueItem.getHeaderImageUrl()!=null && !catalogueItem.getHeaderImageUrl().isEmpty()) {
                s itemImage = s.a(new URL(catalogueItem.getHeaderImageUrl()));
                itemImage.a(2);
                itemImage.d(80f,30f);
                itemImageCell = new cw(itemImage);
            }else {
                itemImageCell = null;
            }
        }catch(Exception exception) {
            itemImageCell = new cw(new ak(""));

        } finally {
            if(itemImageCell==null) {
                itemImageCell = new cw(new ak(""));
            }
        }
        cw catNoCell = new cw(new ak("Catalogue No. : " + catalogueItem.getCatalogueNo(), styles.getBodyFont()));
        catNoCell.b(1);
        catNoCell.f(0);

        itemImageCell.f(0);
        itemImageCell.a(2);

        headinTable.a(catNoCell);
        headinTable.a(itemImageCell);
        headinTable.d(10f);
        return headinTable;
    }

    /**
     * Adds one page per item and reports innerProgressStep after each page. The details on these
     * pages omit the filtered key.
     */
    private void addLandscapeItems(int innerProgressStep) throws l, IOException {
        for(int i = 0; i < catalogue.getItems().size(); i++) {
            document.c();
            CatalogueItem catalogueItem = catalogue.getItems().get(i);
            f_2 ip = new f_2(i+2);
            h pageTexct = new h("Page " + writer.L() + "\n", styles.getBodyFont());
            pageTexct.c("p" + writer.L());
            pageTitles.put(writer.L(), catalogueItem.getName());

            ip.a(buildHeaderTable(new ak(pageTexct)));

            h itemTitle = new h(catalogueItem.getName(), styles.getHeadingFont());
            aj catalogueTitle = new aj(leading);
            catalogueTitle.a(itemTitle);
            catalogueTitle.a(0);
            ip.a(catalogueTitle);

            // The count passed to da equals the number of image URLs. Exactly one cell is added
            // per URL, even when that image fails to load.
            if(catalogueItem.getImageUrls().size()>0) {
                da itemImages = new da(catalogueItem.getImageUrls().size());
                itemImages.d(1);
                itemImages.c(20f);
                itemImages.d(10f);

                for (String image : catalogueItem.getImageUrls()) {

                    cw itemImagesCell = new cw();
                    itemImagesCell.a(1);
                    itemImagesCell.b(1);
                    itemImagesCell.d(20f);
                    itemImagesCell.f(0);

                    // MalformedURLException is an IOException, so a bad URL also leaves the cell
                    // empty. Other runtime exceptions abort the whole item.
                    try {
                        s catImage = s.a(new URL(image));
                        catImage.a(1);
                        catImage.ad();
                        catImage.ag();
                        // Every image gets the same 180 by 130 values, whatever its source size.
                        float imageWidth = 180;
                        float imageHeight = 130;
                        catImage.d(imageWidth, imageHeight);
                        catImage.a(1);
                        itemImagesCell.a(catImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (d_2 exception) {
                        exception.printStackTrace();
                    }
                    itemImages.a(itemImagesCell);
                }
                ip.a(itemImages);
            }


            aj itemPrice = new aj(leading);
            h itemPriceLabel = new h("Price : " + catalogueItem.getPrice(), styles.getBodyFont());
            itemPrice.e(20f);
            itemPrice.a(itemPriceLabel);

            aj catalogueNo = new aj(leading);
            h catalogueNoLabel = new h("Catalogue No. : " + catalogueItem.getCatalogueNo(), styles.getBodyFont());
            catalogueNo.e(20f);
            catalogueNo.a(catalogueNoLabel);

            ip.a(buildItemHeaderTable(catalogueItem));

            ip.a(buildItemTable(catalogueItem));

            document.c();

            for (Map.Entry<String, String> stringStringEntry : catalogueItem.getDetails().entrySet()) {
                // Entries whose key contains the excluded phrase, in any letter case, are skipped.
                // Portrait pages keep them.
                if(!stringStringEntry.getKey().toLowerCase().contains("why hindware")) {
                    h catalogueKey = new h(stringStringEntry.getKey(), styles.getBodyFont());
                    catalogueKey.a(1f, -3f);

                    aj catalogueValue = new aj(leading, org.b.a_2.a(stringStringEntry.getValue()).l(), styles.getFooterFont());
                    catalogueValue.a(3);
                    catalogueValue.e(20f);
                    ip.a(catalogueKey);
                    ip.a(catalogueValue);
                }
            }
            ip.c(true);
            document.a(ip);
            listener.addProgress(innerProgressStep);
        }
    }

    /**
     * Decodes the JPEG asset and re-encodes it as PNG on every call; the quality value 100 is
     * ignored for PNG. decodeStream returns null for undecodable data, and compress then throws a
     * NullPointerException.
     */
    private s loadLogo() throws d_2, IOException {
        Bitmap logoBitmap = BitmapFactory.decodeStream(listener.context.getAssets().open("logo.jpg"));
        ByteArrayOutputStream logoByteStream = new ByteArrayOutputStream();
        logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, logoByteStream);
        s logo = s.a(logoByteStream.toByteArray());
        logo.d(80f, 30f);
        return logo;
    }

    /**
     * firstPage goes first and the remaining slots count up from firstPage, wrapping back to 1.
     * With firstPage 5 and pageCount 5 the order is 5, 1, 2, 3, 4. firstPage is read before
     * document.c(), pageCount after it.
     */
    private void rotatePageOrder() throws l {
        int firstPage = writer.J();
        document.c();
        int pageCount = writer.a((int[]) null);
        int[] order = new int[pageCount];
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
        writer.a(order);
    }

    @Override
    public void addCover() throws l, IOException {
        f_2 coverPage = new f_2(0);
        document.a(0f,0f,0f,0f);
        String coverImageSrc = orientation == Orientation.PORTRAIT ? "hcover.jpg" : "vcover.jpg";

        Bitmap coverBitmap = BitmapFactory.decodeStream(listener.context.getAssets().open(coverImageSrc));
        ByteArrayOutputStream coverByteStream = new ByteArrayOutputStream();
        coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, coverByteStream);
        s cover = s.a(coverByteStream.toByteArray());
        cover.a(1);
        cover.b(pageWidth, pageHeight);
        coverPage.a(cover);
        document.a(coverPage);
        // Only the cover is added under the zero values. Everything added later gets the 10f
        // values.
        document.a(10f,10f,10f,10f);
        rotatePageOrder();
    }

    @Override
    public void setPageSize(al pageSize) {
        this.pageSize = pageSize;
        pageWidth = orientation == Orientation.PORTRAIT ? pageSize.ad() : pageSize.ag();
        pageHeight = orientation == Orientation.PORTRAIT ? pageSize.ag() : pageSize.ad();
    }

    @Override
    public void setWriter(eh writer) {
        this.writer = writer;
    }

    @Override
    public void initialize(k document, Orientation orientation, Catalogue catalogue, PdfStyles styles) {
        this.document = document;
        this.orientation = orientation;
        this.catalogue = catalogue;
        this.styles = styles;
        // The document argument is replaced here, so callers must take the one pages are added to
        // from getDocument(). Only LANDSCAPE passes ai.k.aj(); PORTRAIT and ON_IMAGE both use
        // ai.k.
        this.document = orientation==Orientation.LANDSCAPE ? new k(ai.k.aj()) : new k(ai.k);
    }

    @Override
    public void setListener(PdfCatalogueTask listener) {
        this.listener = listener;
    }

    @Override
    public void addWhyPage(String why) throws l, IOException {
        f_2 whyPage = new f_2(0);

        whyPage.a(buildHeaderTable(new ak("", styles.getLabelFont())));

        h lastPageTitle = new h("Why Acme ?",styles.getHeadingFont());
        aj lastPageParagraph = new aj(leading);
        lastPageParagraph.a(lastPageTitle);
        lastPageParagraph.a(0);
        lastPageParagraph.d(20f);
        lastPageParagraph.e(20f);
        whyPage.a(lastPageParagraph);

        aj whyParagraph = new aj(leading, org.b.a_2.a(why).l(), styles.getFooterFont());
        whyParagraph.a(3);
        whyParagraph.e(20f);
        whyPage.a(whyParagraph);

        document.a(whyPage);
        rotatePageOrder();
    }

    public cw createHeaderCell(String content) {
        cw cell = new cw(new ak(content, styles.getBodyFont()));
        cell.a(0);
        cell.b(1);
        cell.a(new e_2(Color.LTGRAY));
        cell.d(5f);
        return cell;
    }

    /**
     * Unlike item thumbnails, a bad or unreachable catalogue image URL is not caught here and
     * aborts this page.
     */
    @Override
    public void addIntroPage() throws l, IOException {
        f_2 introPage = new f_2(1);


        h heading = new h(catalogue.getTitle() + "\n",styles.getBodyFont());
        // "pS" and key -2001 must match the intro branch in addTableOfContents.
        heading.c("pS");
        pageTitles.put(-2001, catalogue.getTitle());

        a_2 _d = new a_2();
        _d.a(new e_2(0));

        a_2 _dd = new a_2();
        h _hh = new h(_dd);

        aj headerParagraph = new aj(leading);
        headerParagraph.a(loadLogo());
        headerParagraph.a(new h(_d));
        headerParagraph.a(heading);
        headerParagraph.a(_hh);
        headerParagraph.a(0);
        introPage.a(buildHeaderTable(new ak(heading)));

        s catalogueImage;
        float imageScalePercent, imageScalePixels;

        if(orientation == Orientation.PORTRAIT) {
            catalogueImage = s.a(new URL(catalogue.getImageUrl()));
            catalogueImage.a(1);

            imageScalePercent = (float) (maxImageWidth/catalogueImage.ad()) * catalogueImage.ag();
            imageScalePixels = (float) maxImageWidth;
        }else {
            catalogueImage = s.a(new URL(catalogue.getImageUrl()));
            catalogueImage.a(1);

            // Non-portrait uses pageSize.ad(), the value as passed to setPageSize, not the swapped
            // pageWidth.
            imageScalePercent = (float) (pageSize.ad()/catalogueImage.ad()) * catalogueImage.ag();
            imageScalePixels = pageSize.ad();
        }
        catalogueImage.b(imageScalePixels, (int) Math.ceil(imageScalePercent));
        introPage.a(catalogueImage);

        aj copyRight = new aj(org.b.a_2.a(catalogue.getDescription()).l(), styles.getFooterFont());
        copyRight.a(3);
        introPage.a(copyRight);

        document.a(introPage);

    }

    public cw createCaptionCell(String content) {
        cw cell = new cw(new ak(content,styles.getCaptionFont()));
        cell.a(0);
        cell.b(1);
        cell.a(new e_2(Color.LTGRAY));
        cell.d(10f);
        return cell;
    }

    @Override
    public void addCatalogueItems() throws l, IOException {
        // Needs at least one item, because zero makes the division throw ArithmeticException.
        // Integer division drops the remainder: 6 items give 13 each, 78 in total, and more than
        // 80 items give 0.
        int catPageCount = catalogue.getItems().size();
        int catInnerProgressStep = 80 / catPageCount;

        // ON_IMAGE matches no case and adds no item pages.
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
     * Prefixes the rupee sign (U+20B9) to the text exactly as given. No number formatting is
     * applied.
     */
    public cw createPriceCell(String content) {
        cw cell = new cw(new ak("\u20B9"+content,styles.getFooterFont()));
        cell.a(0);
        cell.b(1);
        cell.d(10f);
        return cell;
    }

    @Override
    public void addBillOfMaterials() throws l, IOException {
        // Every price must be a plain integer string. Integer.parseInt throws
        // NumberFormatException on values like "1,200" or "99.50", and the int total wraps
        // silently past 2147483647.
        int sno = 1, totalPrice = 0;
        f_2 billOfMaterialsSection = new f_2(1);

        h billOfMaterialsTitle = new h("Bill Of Materials\n", styles.getBodyFont());
        // "pB" and key -2000 must match the bill branch in addTableOfContents.
        billOfMaterialsTitle.c("pB");
        pageTitles.put(-2000, "Bill Of Materials");

        a_2 _d = new a_2();
        _d.a(new e_2(0));

        a_2 _dd = new a_2();
        h _hh = new h(_dd);

        aj headerParagraph = new aj(leading);
        headerParagraph.a(loadLogo());
        headerParagraph.a(new h(_d));
        headerParagraph.a(billOfMaterialsTitle);
        headerParagraph.a(_hh);
        headerParagraph.a(0);

        billOfMaterialsSection.a(buildHeaderTable(new ak(billOfMaterialsTitle)));


        da dt = new da(5);
        // Five widths for the five cells added per row. The total row adds two cells, the first
        // given c(4).
        dt.b(new float[]{80f, 130f, 100f, 130f,100f});

        dt.d(1);
        dt.a(createHeaderCell("S.No"));
        dt.a(createHeaderCell("Product Name"));
        dt.a(createHeaderCell("Catalog No."));
        dt.a(createHeaderCell("Image"));
        dt.a(createHeaderCell("Price"));
        dt.c(1);

        for (CatalogueItem catalogueItem : catalogue.getItems()) {

            dt.a(createTextCell(String.valueOf(sno) + "."));
            dt.a(createTextCell(catalogueItem.getName()));
            dt.a(createTextCell(catalogueItem.getCatalogueNo()));
            dt.a(createImageCell(catalogueItem.getThumbnailUrl()));
            dt.a(createPriceCell(catalogueItem.getPrice()));
            totalPrice += Integer.parseInt(catalogueItem.getPrice());
            sno++;
        }
        cw totalText = createHeaderCell("Total");
        totalText.c(4);
        cw costText = createCaptionCell("\u20B9"+String.valueOf(totalPrice));
        dt.a(totalText);
        dt.a(costText);

        billOfMaterialsSection.a(dt);
        document.a(billOfMaterialsSection);
    }

    public cw createTextCell(String content) {
        cw cell = new cw(new ak(content, styles.getFooterFont()));
        cell.a(0);
        cell.b(1);
        cell.d(5f);
        return cell;
    }

    @Override
    public void addTableOfContents() throws l, IOException {
        contents = new f_2(1);

        contents.a(buildHeaderTable(new ak("Table of Content", styles.getTitleFont())));

        for(Map.Entry pageInfo : pageTitles.entrySet()) {
            h catName, catPageNo;
            h catHash = new h(new a_2());
            if((Integer)pageInfo.getKey()==-2001) {
                catName = new h((String) pageInfo.getValue(), styles.getHeadingFont());
                catPageNo = new h("", styles.getBodyFont());

                catName.a(as.a("pS", false));
                catHash.a(as.a("pS", false));
                catPageNo.a(as.a("pS", false));
            }else
            if((Integer)pageInfo.getKey()==-2000) {
                catName = new h((String) pageInfo.getValue(), styles.getHeadingFont());
                catPageNo = new h("", styles.getBodyFont());

                catName.a(as.a("pB", false));
                catHash.a(as.a("pB", false));
                catPageNo.a(as.a("pB", false));
            }else {
                catName = new h((String) pageInfo.getValue(), styles.getBodyFont());
                catPageNo = new h(String.valueOf(pageInfo.getKey()), styles.getBodyFont());

                catName.a(as.a("p" + pageInfo.getKey(), false));
                catHash.a(as.a("p" + pageInfo.getKey(), false));
                catPageNo.a(as.a("p" + pageInfo.getKey(), false));
            }
            aj tocParagraph = new aj(leading);
            tocParagraph.a(catName);
            tocParagraph.a(catHash);
            tocParagraph.a(catPageNo);
            tocParagraph.d(10f);
            contents.a(tocParagraph);
        }

        document.a(contents);
        rotatePageOrder();
    }

    /**
     * On success the cell is returned at once. The d, a and b calls below run only when the image
     * failed to load.
     */
    public cw createImageCell(String url) {
        cw cell = new cw();

        try {
            s image = s.a(new URL(url));
            image.ad();
            image.ag();
            float imageWidth = 50;
            float imageHeigth = 50;
            image.b(imageWidth, imageHeigth);
            image.a(1);

            cell.a(image);
            return cell;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (d_2 exception) {
            exception.printStackTrace();
        }
        cell.d(30f);
        cell.a(1);
        cell.b(1);
        return cell;
    }

    @Override
    public k getDocument() {
        return document;
    }
}
