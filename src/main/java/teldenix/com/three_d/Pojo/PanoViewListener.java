/*
 * Callbacks for area changes, visibility changes, and panorama load and close events.
 */
package teldenix.com.three_d.Pojo;

public interface PanoViewListener {
    void onAreaChanged(PanoArea area);
    void onVisibilityChanged(boolean visible);
    void onPanoLoaded();
    void onPanoClosed();
}
