package com.teldenix.pdf_catalogue.pdf;

import com.a.b.al;
import com.a.b.f.eh;
import com.a.b.k;
import com.a.b.l;
import com.teldenix.pdf_catalogue.Catalogue;
import com.teldenix.pdf_catalogue.PdfCatalogueTask;

import java.io.IOException;

/**
 * In CataloguePdfBuilder, initialize must run before setPageSize and the add methods, which read
 * the orientation, catalogue and styles it stores.
 */
public interface PdfSection {
    void addCover() throws l, IOException;

    void setPageSize(al pageSize);

    void setWriter(eh writer);

    void initialize(k document, Orientation orientation, Catalogue catalogue, PdfStyles styles);

    void setListener(PdfCatalogueTask listener);

    void addWhyPage(String why) throws l, IOException;

    void addIntroPage() throws l, IOException;

    void addCatalogueItems() throws l,IOException;

    void addBillOfMaterials() throws l,IOException;

    void addTableOfContents() throws l,IOException;

    k getDocument();
}
