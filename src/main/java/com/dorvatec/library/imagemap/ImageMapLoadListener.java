/*
 * Callback with no arguments, invoked through onLoaded.
 */
package com.dorvatec.library.imagemap;

public interface ImageMapLoadListener {
    void onLoaded();
}
