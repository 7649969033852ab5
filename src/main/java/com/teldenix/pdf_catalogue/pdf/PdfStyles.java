package com.teldenix.pdf_catalogue.pdf;

import com.a.b.e_2;
import com.a.b.p;
import com.a.b.q;

/**
 * Only labelFont and captionFont are set at construction. The other four stay null until a setter
 * or applyDefaults assigns them.
 */
public class PdfStyles {
    private p titleFont;
    private p headingFont;
    private p bodyFont;
    private p footerFont;
    private p labelFont = q.a(p.a_2.TIMES_ROMAN.name(), "Identity-H", true, 18.0F);

    private p captionFont;

    {
        // This block runs after the labelFont field initializer above, so labelFont is already
        // non-null here.
        labelFont.a(new e_2(96,96,96));

        captionFont = q.a(p.a_2.TIMES_ROMAN.name(), 18.0F);
        captionFont.a(new e_2(96,96,96));
        captionFont.a(1);
    }
    public PdfStyles setTitleFont(p titleFont) {
        this.titleFont = titleFont;
        return this;
    }

    /**
     * Fills only fields that are still null, so fonts set earlier are kept. A setter called
     * afterwards replaces the default.
     */
    public void applyDefaults() {
        if(titleFont==null) {
            titleFont = q.a(p.a_2.TIMES_ROMAN.name(), 18.0F);
            titleFont.a(e_2.e);
        }

        if(headingFont==null) {
            headingFont = q.a(p.a_2.TIMES_ROMAN.name(), 18.0F);
            headingFont.a(e_2.e);
        }

        if(bodyFont==null) {
            bodyFont = q.a(p.a_2.TIMES_ROMAN.name(), 12.0F);
            bodyFont.a(e_2.e);
        }

        if(footerFont==null) {
            footerFont = q.a(p.a_2.TIMES_ROMAN.name(), 12.0F);
            footerFont.a(e_2.e);
        }
    }

    public p getTitleFont() {
        return titleFont;
    }

    public PdfStyles setHeadingFont(p headingFont) {
        this.headingFont = headingFont;
        return this;
    }

    public p getHeadingFont() {
        return headingFont;
    }

    public PdfStyles setBodyFont(p bodyFont) {
        this.bodyFont = bodyFont;
        return this;
    }

    public p getBodyFont() {
        return bodyFont;
    }

    public PdfStyles setFooterFont(p footerFont) {
        this.footerFont = footerFont;
        return this;
    }

    public p getFooterFont() {
        return footerFont;
    }

    public p getLabelFont() {
        return labelFont;
    }

    public p getCaptionFont() {
        return captionFont;
    }
}
