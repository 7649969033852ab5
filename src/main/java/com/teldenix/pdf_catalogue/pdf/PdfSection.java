/*
 * Defines a catalogue layout. The setup methods take the document, orientation, data, styles, page
 * size, writer and progress listener. Each add method then appends one part of the catalogue to
 * the Document returned by getDocument.
 */
package com.teldenix.pdf_catalogue.pdf;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.teldenix.pdf_catalogue.Catalogue;
import com.teldenix.pdf_catalogue.PdfCatalogueTask;

import java.io.IOException;

public interface PdfSection {
    void addCover() throws DocumentException, IOException;

    void setPageSize(Rectangle pageSize);

    void setWriter(PdfWriter writer);

    /**
     * An implementation may replace document here, so callers should read the one in use from
     * getDocument.
     */
    void initialize(Document document, Orientation orientation, Catalogue catalogue, PdfStyles styles);

    void setListener(PdfCatalogueTask listener);

    void addWhyPage(String why) throws DocumentException, IOException;

    void addIntroPage() throws DocumentException, IOException;

    void addCatalogueItems() throws DocumentException,IOException;

    void addBillOfMaterials() throws DocumentException,IOException;

    void addTableOfContents() throws DocumentException,IOException;

    Document getDocument();
}
