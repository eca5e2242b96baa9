package media;

import utils.Resource;

/**
 * Playback controls for a sound that is also a disposable Resource.
 */
public interface Playback extends Resource {
    void setVolume(float volume);

    void play();

    void pause();

    @Override
    void dispose();

    void setLooping(boolean looping);

    boolean isPlaying();

    void stop();
}
