// Stand-in for iText 5's com.itextpdf.text.Chunk (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text), whose API is close.
package com.itextpdf.text;

import com.lowagie.text.pdf.draw.DrawInterface;

public class Chunk extends com.lowagie.text.Chunk {
    public Chunk(String content, Font font) {
        super(content, font);
    }

    public Chunk(DrawInterface separator) {
        super(separator);
    }
}
