/*
 * Source of Sound clips by path, with a dispose hook for the source.
 */
package app.sound;

import com.badlogic.gdx.audio.Sound;

public interface SoundProvider {
  Sound loadSound(String path);

  void dispose();
}
