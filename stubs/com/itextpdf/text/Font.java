// Stand-in for iText 5's com.itextpdf.text.Font (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text), whose API is close.
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font extends com.lowagie.text.Font {
    public enum FontFamily {TIMES_ROMAN}

    public Font(BaseFont baseFont, float size) {
        super(baseFont.openPdfFont, size);
    }

    Font(com.lowagie.text.Font font) {
        super(font);
    }
}
