// Stand-in for iText 5's com.itextpdf.text.BaseColor (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text), whose API is close.
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }

    public BaseColor(int argb) {
        super(argb, true);
    }
}
