// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text.pdf), whose API is close.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;

import java.io.OutputStream;

public class PdfWriter {
    private final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    public static PdfWriter getInstance(Document document, OutputStream out) throws DocumentException {
        return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, out));
    }

    public void setLinearPageMode() {
        writer.setLinearPageMode();
    }

    public Rectangle getPageSize() {
        return new Rectangle(writer.getPageSize());
    }

    public int getPageNumber() {
        return writer.getPageNumber();
    }

    public int getCurrentPageNumber() {
        return writer.getCurrentPageNumber();
    }

    public int reorderPages(int[] order) throws DocumentException {
        return writer.reorderPages(order);
    }
}
