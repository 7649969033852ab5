// Stand-in for iText 5's com.itextpdf.text.pdf.PdfStamper (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text.pdf), whose API is close.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.OutputStream;

public class PdfStamper {
    private final com.lowagie.text.pdf.PdfStamper stamper;

    public PdfStamper(PdfReader reader, OutputStream out) throws DocumentException, IOException {
        stamper = new com.lowagie.text.pdf.PdfStamper(reader, out);
    }

    public PdfContentByte getOverContent(int page) {
        return new PdfContentByte(stamper.getOverContent(page));
    }

    public void close() throws DocumentException, IOException {
        stamper.close();
    }
}
