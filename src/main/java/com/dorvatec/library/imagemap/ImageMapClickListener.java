package com.dorvatec.library.imagemap;

/**
 * Told of the map's failures: onError with the id of an area the map does not hold, onOutOfMemory
 * when drawing runs out of memory.
 */
public interface ImageMapClickListener {
    void onOutOfMemory();

    void onError(int resultCode);
}
