// Stand-in for iText 5's com.itextpdf.text.FontFactory (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text), whose API is close.
package com.itextpdf.text;

public class FontFactory {
    public static Font getFont(String fontName, String encoding, boolean embedded, float size) {
        return new Font(com.lowagie.text.FontFactory.getFont(fontName, encoding, embedded, size));
    }

    public static Font getFont(String fontName, float size) {
        return new Font(com.lowagie.text.FontFactory.getFont(fontName, size));
    }
}
