// Stand-in for iText 5's com.itextpdf.text.pdf.draw.LineSeparator (AGPL, not used here); OpenPDF's
// LineSeparator draws it.
package com.itextpdf.text.pdf.draw;

public class LineSeparator extends com.lowagie.text.pdf.draw.LineSeparator {
}
