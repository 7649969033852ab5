// Stand-in for iText 5's com.itextpdf.text.pdf.PdfContentByte (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text.pdf), whose API is close.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;

public class PdfContentByte {
    private final com.lowagie.text.pdf.PdfContentByte content;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte content) {
        this.content = content;
    }

    public void saveState() {
        content.saveState();
    }

    public void restoreState() {
        content.restoreState();
    }

    public void setGState(PdfGState state) {
        content.setGState(state);
    }

    public void addImage(Image image, float a, float b, float c, float d, float e, float f) throws DocumentException {
        content.addImage(image, a, b, c, d, e, f);
    }
}
