// Stand-in for iText 5's com.itextpdf.text.Paragraph (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text), whose API is close.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {
    public Paragraph() {
    }

    public Paragraph(float leading) {
        super(leading);
    }

    public Paragraph(float leading, String text, Font font) {
        super(leading, text, font);
    }

    public Paragraph(String text, Font font) {
        super(text, font);
    }
}
