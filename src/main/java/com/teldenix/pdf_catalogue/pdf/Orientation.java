/*
 * Chooses the page shape, the cover asset and the item layout used by the catalogue builder.
 */
package com.teldenix.pdf_catalogue.pdf;

public enum Orientation {PORTRAIT, LANDSCAPE, ON_IMAGE}
