package teldenix.com.three_d.Pojo;

/**
 * Playback callbacks. Errors arrive as a message string, and loads report the track URL.
 */
public interface PlaybackListener {
    void onTrackError(String error);
    void onTrackLoaded(String url);
    void onPlay();
    void onPause2();
}
