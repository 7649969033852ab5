// Stand-in for iText 5's com.itextpdf.text.Rectangle (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text), whose API is close.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {
    public Rectangle(com.lowagie.text.Rectangle rectangle) {
        super(rectangle);
    }

    @Override
    public Rectangle rotate() {
        return new Rectangle(super.rotate());
    }
}
