// Stand-in for iText 5's com.itextpdf.text.Image (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text), whose API is close.
package com.itextpdf.text;

import java.io.IOException;
import java.net.URL;

public class Image extends com.lowagie.text.Image {
    public Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(URL url) throws BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(url));
    }

    public static Image getInstance(byte[] bytes) throws BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(bytes));
    }
}
