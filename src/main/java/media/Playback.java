/*
 * Playback control contract for a disposable media resource: volume, play, pause, stop, looping
 * and status.
 */
package media;

import com.badlogic.gdx.utils.Disposable;

public interface Playback extends Disposable {
    void setVolume(float volume);

    void play();

    void pause();

    @Override
    void dispose();

    void setLooping(boolean looping);

    boolean isPlaying();

    void stop();
}
