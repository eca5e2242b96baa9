/*
 * Static registry and player for sound effects, background music, and vibration. Effects are
 * grouped by the part of their file name before the first underscore, while music tracks are kept
 * by name and set to loop. One current track plays at a time: playMusic and stopMusic only set a
 * fade state, and update, called with the frame delta, changes volumes, cross-fades from the
 * previous track and stops finished ones. Playback is gated by GameController.sessionController's
 * sound, music and vibrate flags, and a failing music call drops its current track references.
 */
package app.sound;

import app.game.GameController;
import logging.Logger;
import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Sound player
 */
public class Sounds {
  private static final Map<String, SoundEffect> effects = new HashMap<>();
  /**
   * Every registered track, keyed by name; the first registration of a name is kept.
   */
  private static final Map<String, Music> music = new HashMap<>();
  public static final SoundProvider provider = new DefaultSoundProvider();
  /**
   * Only tracks fetched through getMusic land here, and pauseAllMusic and resumeAllMusic act on
   * just these.
   */
  private static final Map<String, Music> activeMusic = new HashMap<>();
  private static Music currentMusic;
  private static Music previousMusic;
  /**
   * Fraction of the 0.2 target volume, from 0 to 1.
   */
  private static float musicFade;
  /**
   * 1 means fading in, -1 fading out, 0 idle.
   */
  private static int fadeState = 0;

  private static final FilenameFilter musicFileFilter = new FilenameFilter() {
    @Override public boolean accept(File dir, String name) {
      // Matches .mp3 in any letter case; used for both the sound and music folders.
      return name.toLowerCase().endsWith(".mp3");
    }
  };

  public static void registerMusic(String name, String path) {
    if (!music.containsKey(name)) {
      Music sound = Gdx.audio.newMusic(GameController.loadConfigFile(path));
      sound.setLooping(true);
      music.put(name, sound);
    }
  }

  public static void registerEffect(String name, String path) {
    // The key is the text before the first underscore, so Hit_1 and Hit_2 become two clips of
    // effect Hit, while a name with no underscore is its own key.
    var key = name.split("_")[0];
    var effect = effects.get(key);
    if (effect == null) {
      effect = new SoundEffect(key);
      effects.put(key, effect);
    }
    effect.addVariant(path);
  }

  /** Loads all included sounds and music. */
  public static void loadAll() {
    for (var handle : Gdx.files.internal("data/sounds").list(musicFileFilter)) {
      registerEffect(handle.nameWithoutExtension(), handle.path());
    }

    for (var handle : Gdx.files.internal("data/music").list(musicFileFilter)) {
      registerMusic(handle.nameWithoutExtension(), handle.path());
    }
  }

  /** Clean up all loaded music and sounds */
  public static void disposeAll() {
    Logger.log.info("Disposing sounds...");
    // A failing dispose ends the loop early, but the maps and track references are still cleared
    // below.
    try {
      for (var effect : effects.values()) {
        effect.dispose();
      }
      for (var sound : music.values()) {
        sound.stop();
        sound.dispose();
      }
      provider.dispose();
    } catch (Throwable e) {
      Logger.log.error("Issue disposing sounds", e);
    }
    effects.clear();
    music.clear();
    activeMusic.clear();
    currentMusic = null;
    previousMusic = null;
    Logger.log.info("Disposed sounds");
  }

  public static SoundEffect getEffect(String name) {
    return effects.get(name);
  }

  public static Sound loadClip(String name) {
    return provider.loadSound(name);
  }

  /** Pauses the current music */
  public static void pauseMusic() {
    try {
      if (currentMusic != null) {
        currentMusic.pause();
      }
    } catch (Throwable e) {
      // A failing track is dropped, so later calls no longer touch it.
      currentMusic = null;
      Logger.log.error("Sounds.pauseMusic() error", e);
    }
  }

  /** Pause all active music */
  public static void pauseAllMusic() {
    for (var sound : activeMusic.values()) {
      sound.pause();
    }
  }

  /** Plays a sound effect */
  public static void playEffect(String name) {
    // Nothing plays while sound is switched off.
    if (!GameController.sessionController.soundEnabled)
      return;
    var sound = effects.get(name);
    if (sound == null) {
      Logger.log.warn("Warning: Sound " + name + " was not found");
    } else {
      sound.play();
    }
  }

  /** Plays a sound effect at the given volume */
  public static void playEffectAt(String name, float volume) {
    if (!GameController.sessionController.soundEnabled)
      return;
    var sound = effects.get(name);
    // Unlike playEffect, an unknown name is ignored without a warning.
    if (sound == null) return;
    sound.playAt(volume);
  }

  /** Plays click sound */
  public static void playClick() {
    playEffect("Click");
  }

  /** Plays long press sound */
  public static void playLongPress() {
    playEffect("LongPress");
  }

  /** Plays a music with defined fading */
  public static void playMusic(String name, boolean loop) {
    if (!GameController.sessionController.musicEnabled) {
      return;
    }

    try {
      var next = music.get(name);
      if (next == null) {
        Logger.log.warn("Music not found: " + name);
        return;
      } else {

        if (next == currentMusic) {
          // The same track is only resumed, not restarted; fadeState still becomes 1, and if
          // musicFade was already 1 the next update simply restores full volume.
          if (!currentMusic.isPlaying()) {
            currentMusic.setLooping(loop);
            currentMusic.play();
          }
        } else {
          // The old track is kept for the cross-fade only if it is still playing, and any older
          // previous track is stopped first, so at most two tracks sound at once.
          if (currentMusic != null && currentMusic.isPlaying()) {
            if (previousMusic != null) {
              previousMusic.stop();
            }
            previousMusic = currentMusic;
          }
          currentMusic = next;
          currentMusic.setLooping(loop);
          currentMusic.play();
          // Volume drops to zero right after play, so update's fade-in starts silent.
          currentMusic.setVolume(0);
          musicFade = 0;
        }
        fadeState = 1;
      }
    } catch (Throwable e) {
      currentMusic = null;
      previousMusic = null;
      Logger.log.error("Sounds.playMusic("+name+") error", e);
    }
  }

  /** Plays a registered music track as a sound at the given volume */
  public static void playSound(String name, boolean loop, float volume) {
    // Bypasses the music setting and fading; getMusic also marks the track active, and a track
    // already playing is left at its volume.
    var sound = getMusic(name);
    if (sound == null) return;
    if (sound.isPlaying()) return;
    sound.setLooping(loop);
    sound.setVolume(volume);
    sound.play();
  }

  /** Resumes the current pending music */
  public static void resumeMusic() {
    try {
      if (currentMusic != null)
        currentMusic.play();
    } catch (Throwable e) {
      currentMusic = null;
      Logger.log.error("Sounds.resumeMusic() error", e);
    }
  }

  /** Resume all active music */
  public static void resumeAllMusic() {
    for (var sound : activeMusic.values()) {
      sound.play();
    }
  }

  /** Gets a given sound and register as active */
  public static Music getMusic(String name) {
    var sound = music.get(name);
    if (sound == null) {
      return null;
    }

    activeMusic.put(name, sound);
    return sound;
  }

  /** Stops all loaded effects and music */
  public static void rewindAll() {
    for (var sound : effects.values()) {
      sound.reset();
    }

    for (var sound : music.values()) {
      // Unlike resetEffects, this also stops every music track.
      sound.stop();
    }
  }

  public static void resetEffects() {
    for (var sound : effects.values()) {
      sound.reset();
    }
  }

  public static void unloadMusic(String name) {
    var sound = music.get(name);
    if (sound == null) return;
    sound.stop();
    // The track stays registered and can be played again; it only leaves the active set.
    activeMusic.remove(name);
  }

  /** Stops current music */
  public static void stopMusic(boolean fade) {
    try {
      if (currentMusic != null) {
        if (fade) {
          // With fading, update lowers the volume and stops the track once musicFade drops below
          // zero.
          fadeState = -1;
        } else {
          currentMusic.stop();
        }
      }
    } catch (Throwable e) {
      currentMusic = null;
      Logger.log.error("Sounds.stopMusic() error", e);
    }
  }

  public static void update(float delta) {
    // With music off the fade state is frozen until music is on again.
    if (!GameController.sessionController.musicEnabled)
      return;

    try {
      // d is both the full volume and the fade-out rate per second.
      final float d = 0.2f;
      if (fadeState > 0) {
        // Fade-in takes four seconds: a 0.016 s frame adds 0.004, giving volume 0.0008.
        musicFade += delta * 0.25f;
        if (musicFade >= 1) {
          musicFade = 1;
          currentMusic.setVolume(d);
          fadeState = 0;
          if (previousMusic != null) {
            previousMusic.stop();
            previousMusic = null;
          }
        } else {
          if (previousMusic != null) previousMusic.setVolume(d * (1 - musicFade));
        }
        if (currentMusic != null) currentMusic.setVolume(d * musicFade);
      } else if (fadeState < 0) {
        // Fade-out from 1 takes five seconds at 0.2 per second.
        musicFade -= delta * d;
        if (musicFade < 0) {
          fadeState = 0;
          musicFade = 0;
          currentMusic.stop();
        } else {
          currentMusic.setVolume(d * musicFade);
        }
      }
    } catch (Throwable e) {
      currentMusic = null;
      previousMusic = null;
      Logger.log.error("Sounds.update() error", e);
    }
  }

  public static void vibrate(int ms) {
    // Both vibrate methods do nothing while vibration is switched off.
    if (!GameController.sessionController.vibrate)
      return;

    Gdx.input.vibrate(ms);
  }

  public static void vibrateEffect(Input.VibrationType effect) {
    if (!GameController.sessionController.vibrate)
      return;

    Gdx.input.vibrate(effect);
  }
}
