/*
 * Holds the font used for each text role in the PDF builder. Title, heading, body and footer fonts
 * are set through setters that return this, so calls can be chained. applyDefaults fills any of
 * these still null with black Times Roman: 18 points for title and heading, 12 for body and
 * footer. The label and caption fonts have no setters; both are grey (96, 96, 96) Times Roman at
 * 18 points, and the caption font is bold.
 */
package com.teldenix.pdf_catalogue.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;

public class PdfStyles {
    private Font titleFont;
    private Font headingFont;
    private Font bodyFont;
    private Font footerFont;
    /**
     * Field initializers run before the instance initializer below, so labelFont already exists
     * when its colour is set there.
     */
    private Font labelFont = FontFactory.getFont(Font.FontFamily.TIMES_ROMAN.name(), "Identity-H", true, 18.0F);

    private Font captionFont;

    {
        labelFont.setColor(new BaseColor(96,96,96));

        captionFont = FontFactory.getFont(Font.FontFamily.TIMES_ROMAN.name(), 18.0F);
        captionFont.setColor(new BaseColor(96,96,96));
        captionFont.setStyle(Font.BOLD);
    }
    public PdfStyles setTitleFont(Font titleFont) {
        this.titleFont = titleFont;
        return this;
    }

    /**
     * Must run before the getters are used, because until then any of these four fonts not set
     * explicitly comes back as null.
     */
    public void applyDefaults() {
        if(titleFont==null) {
            titleFont = FontFactory.getFont(Font.FontFamily.TIMES_ROMAN.name(), 18.0F);
            titleFont.setColor(BaseColor.BLACK);
        }

        if(headingFont==null) {
            headingFont = FontFactory.getFont(Font.FontFamily.TIMES_ROMAN.name(), 18.0F);
            headingFont.setColor(BaseColor.BLACK);
        }

        if(bodyFont==null) {
            bodyFont = FontFactory.getFont(Font.FontFamily.TIMES_ROMAN.name(), 12.0F);
            bodyFont.setColor(BaseColor.BLACK);
        }

        if(footerFont==null) {
            footerFont = FontFactory.getFont(Font.FontFamily.TIMES_ROMAN.name(), 12.0F);
            footerFont.setColor(BaseColor.BLACK);
        }
    }

    public Font getTitleFont() {
        return titleFont;
    }

    public PdfStyles setHeadingFont(Font headingFont) {
        this.headingFont = headingFont;
        return this;
    }

    public Font getHeadingFont() {
        return headingFont;
    }

    public PdfStyles setBodyFont(Font bodyFont) {
        this.bodyFont = bodyFont;
        return this;
    }

    public Font getBodyFont() {
        return bodyFont;
    }

    public PdfStyles setFooterFont(Font footerFont) {
        this.footerFont = footerFont;
        return this;
    }

    public Font getFooterFont() {
        return footerFont;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public Font getCaptionFont() {
        return captionFont;
    }
}
