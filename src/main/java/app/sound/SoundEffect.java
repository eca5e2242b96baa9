/*
 * A named sound with several interchangeable clips, loaded only when first played. The first
 * playAt starts a background thread that loads every registered path through Sounds.loadClip and
 * then plays one clip. Later calls pick a random clip and are throttled to one play per 100 ms.
 * dispose frees the clips and returns the effect to its unloaded state, so the next play loads
 * them again.
 */
package app.sound;

import app.game.GameController;
import logging.Logger;
import math.GameMath;
import java.util.ArrayList;
import java.util.List;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.audio.Sound;

/**
 * Sound with multiple variants
 */
public class SoundEffect implements Disposable {
  /**
   * Null means not loaded yet; once loaded, the array has one slot per registered name.
   */
  private Sound[] variants = null;
  private final List<String> soundNames = new ArrayList<>();
  public final String name;
  private long lastPlayTime;
  private volatile boolean loading;

  private Sound pickVariant() {
    if (variants.length > 1) {
      // With three clips the index comes from GameMath.randomInt(0, 2).
      return variants[GameMath.randomInt(0, variants.length - 1)];
    } else {
      return variants[0];
    }
  }

  public SoundEffect(String name) {
    this.name = name;
  }

  public void reset() {
    // Zeroing the time lets the next play through without throttling; loaded clips are stopped but
    // kept.
    lastPlayTime = 0;
    if (variants != null) {
      for (Sound sound : variants) {
        if (sound != null) {
          sound.stop();
        }
      }
    }
  }

  @Override public void dispose() {
    if (variants != null) {
      for (Sound sound : variants) {
        if (sound != null)
          sound.dispose();
      }
      // Back to null so a later playAt reloads the clips from soundNames.
      variants = null;
    }
  }

  public void addVariant(String name) {
    soundNames.add(name);
  }

  public void playAt(final float volume) {
    if (variants != null) {
      long currentTime = System.currentTimeMillis();
      // Throttle: plays at 1000 ms and 1050 ms let only the first sound, while a play at 1101 ms
      // sounds again.
      if (currentTime - lastPlayTime > 100) {
        lastPlayTime = currentTime;
        var source = pickVariant();
        if (source != null) {
          try {
            source.play(volume);
          } catch (Throwable e) {
            // Playback failures are reported, not thrown to the caller.
            GameController.errorHandler.report(e);
          }
        }
      }

      return;
    }

    if (soundNames.isEmpty()) {
      // An empty list only warns; loading still goes ahead.
      Logger.log.warn("WARNING: [Sound "+name+"] empty sound list");
    }

    // If not loaded yet, starts the audio loading in background.
    if (loading) {
      return;
    }
    // The flag keeps further calls from starting another loader while it is set.
    loading = true;
    new Thread() {
      @Override public void run() {
        variants = new Sound[soundNames.size()];
        loading = false;
        for (int i = 0; i < soundNames.size(); i++) {
          variants[i] = Sounds.loadClip(soundNames.get(i));
          if (variants[i] == null) {
            Logger.log.warn("WARNING: [Sound "+name+"] null sound: "+ soundNames.get(i));
          }
        }
        try {
          // After loading, the thread waits 200 ms and plays one clip at the requested volume; any
          // failure there is ignored.
          Thread.sleep(200);
          pickVariant().play(volume);
        } catch (Throwable e) {
          // ignore
        }
      }
    }.start();
  }

  public void play () {
    // Full volume.
    playAt(1f);
  }
}
