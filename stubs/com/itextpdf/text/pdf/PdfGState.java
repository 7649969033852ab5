// Stand-in for iText 5's com.itextpdf.text.pdf.PdfGState (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text.pdf), whose API is close.
package com.itextpdf.text.pdf;

/** setFillOpacity comes from OpenPDF's PdfGState. */
public class PdfGState extends com.lowagie.text.pdf.PdfGState {
}
