// Stand-in for iText 5's com.itextpdf.text.pdf.PdfAction (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text.pdf), whose API is close.
package com.itextpdf.text.pdf;

/** gotoLocalPage(String, boolean) comes from OpenPDF's PdfAction. */
public class PdfAction extends com.lowagie.text.pdf.PdfAction {
}
