// Stand-in for iText 5's com.itextpdf.text.pdf.BaseFont (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text.pdf), whose API is close.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;

public class BaseFont {
    public static final String CP1252 = com.lowagie.text.pdf.BaseFont.CP1252;
    /** The OpenPDF font that does the work. */
    public final com.lowagie.text.pdf.BaseFont openPdfFont;

    private BaseFont(com.lowagie.text.pdf.BaseFont font) {
        openPdfFont = font;
    }

    public static BaseFont createFont(String name, String encoding, boolean embedded)
            throws DocumentException, IOException {
        return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, encoding, embedded));
    }
}
