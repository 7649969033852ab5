// Stand-in for iText 5's com.itextpdf.text.BadElementException (AGPL, not used here): only the members that the PDF
// catalogue calls; the PDF writing is done by OpenPDF (com.lowagie.text), whose API is close.
package com.itextpdf.text;

public class BadElementException extends DocumentException {
}
