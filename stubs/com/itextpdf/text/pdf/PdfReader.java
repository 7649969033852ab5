// Stand-in for iText 5's com.itextpdf.text.pdf.PdfReader (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text.pdf), whose API is close.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Rectangle;

import java.io.IOException;

public class PdfReader extends com.lowagie.text.pdf.PdfReader {
    public PdfReader(String fileName) throws IOException {
        super(fileName);
    }

    @Override
    public Rectangle getPageSizeWithRotation(int page) {
        return new Rectangle(super.getPageSizeWithRotation(page));
    }
}
