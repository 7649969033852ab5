// Stand-in for iText 5's com.itextpdf.text.Phrase (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text), whose API is close.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {
    public Phrase(String text) {
        super(text);
    }

    public Phrase(String text, Font font) {
        super(text, font);
    }

    public Phrase(Chunk chunk) {
        super(chunk);
    }
}
