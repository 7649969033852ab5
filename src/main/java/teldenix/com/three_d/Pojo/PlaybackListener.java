package teldenix.com.three_d.Pojo;

/**
 * Load callbacks from the 3D and panorama viewers. onLoadStarted fires when a model or panorama
 * starts loading and onLoadFinished when loading is over; onLoadError brings the message of a failed
 * load or draw. onTrackError brings a saved screenshot's path, or "" for the Cardboard trigger.
 */
public interface PlaybackListener {
    void onTrackError(String error);
    void onLoadError(String message);
    void onLoadStarted();
    void onLoadFinished();
}
