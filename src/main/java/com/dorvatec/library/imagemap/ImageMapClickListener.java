package com.dorvatec.library.imagemap;

/**
 * Callback with no arguments; the click source is not passed.
 */
public interface ImageMapClickListener {
    void onClick2();
}
