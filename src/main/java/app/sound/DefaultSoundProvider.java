/*
 * Loads each sound through libGDX audio from the file that GameController.loadConfigFile resolves
 * for the name.
 */
package app.sound;

import app.game.GameController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class DefaultSoundProvider implements SoundProvider {
  @Override public Sound loadSound(String name) {
    return Gdx.audio.newSound(GameController.loadConfigFile(name));
  }

  @Override public void dispose() {

  }
}
