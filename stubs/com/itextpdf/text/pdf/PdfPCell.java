// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text.pdf), whose API is close.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {
    public PdfPCell() {
    }

    public PdfPCell(Phrase phrase) {
        super(phrase);
    }

    public PdfPCell(Image image) {
        super(image);
    }

    public PdfPCell(PdfPTable table) {
        super(table);
    }
}
