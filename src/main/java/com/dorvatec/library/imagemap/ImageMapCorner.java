/*
 * The four corners an ImageMapOptions can name through setCorner.
 */
package com.dorvatec.library.imagemap;

public enum ImageMapCorner {
    TOP_LEFT,
    BOTTOM_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT
}
