/*
 * Holds the player's settings, with defaults in the field initializers. load reads each stored
 * value from the libGDX Preferences store named pridanix.settings, falling back to the current
 * field value or, for vibrate and joyPad, to whether the app runs on desktop. save writes the same
 * keys back and flushes them, and it needs load to have run first, because load creates the
 * preferences handle. zoom and exitAllowed are never stored, and reset puts zoom back to its
 * starting value.
 */
package app.game2;

import logging.Logger;
import app.translation.TranslationManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameSettings {
  public boolean soundEnabled = true;
  public boolean musicEnabled = true;
  public boolean vibrate = true;
  public boolean firstTimePlaying = true;
  public boolean joyPad = true;
  public boolean joyPadLeft = true;
  public boolean objectives = true;
  /**
   * Not stored by save or load; only reset returns it to this starting value.
   */
  public float zoom = 1.04f;
  public float lastCraft;
  public boolean securedHost = false;
  public boolean fullscreen = false;
  public String language;
  private Preferences prefs;

  public void load() {
    // On desktop, vibrate and joyPad default to false when nothing is stored; elsewhere they
    // default to true.
    var desktop = Gdx.app.getType() == Application.ApplicationType.Desktop;
    prefs = Gdx.app.getPreferences("pridanix.settings");
    // With no stored language, the default comes from TranslationManager.pickLanguage given en, pt
    // and es.
    language = prefs.getString("language", TranslationManager.pickLanguage("en", "pt", "es"));
    securedHost = prefs.getBoolean("securedHost", securedHost);
    soundEnabled = prefs.getBoolean("sound", soundEnabled);
    musicEnabled = prefs.getBoolean("music", musicEnabled);
    vibrate = prefs.getBoolean("vibrate", !desktop);
    joyPad = prefs.getBoolean("joyPad", !desktop);
    joyPadLeft = prefs.getBoolean("joyPadLeft", joyPadLeft);
    objectives = prefs.getBoolean("objectives", objectives);
    fullscreen = prefs.getBoolean("fullscreen", fullscreen);
    firstTimePlaying = prefs.getBoolean("firstTimePlaying", firstTimePlaying);
    lastCraft = prefs.getFloat("lastCraft", lastCraft);
    Logger.log.info("Loaded "+ this);
  }

  public void save() {
    // Keys here must match the ones load reads, since sound and music are stored under shorter
    // names than their fields.
    prefs.putString("language", language);
    prefs.putBoolean("securedHost", securedHost);
    prefs.putBoolean("sound", soundEnabled);
    prefs.putBoolean("music", musicEnabled);
    prefs.putBoolean("vibrate", vibrate);
    prefs.putBoolean("firstTimePlaying", firstTimePlaying);
    prefs.putBoolean("joyPad", joyPad);
    prefs.putBoolean("joyPadLeft", joyPadLeft);
    prefs.putBoolean("objectives", objectives);
    prefs.putBoolean("fullscreen", fullscreen);
    prefs.putFloat("lastCraft", lastCraft);
    // Without flush the put calls are not written to the preferences store.
    prefs.flush();
    Logger.log.info("Saved "+ this);
  }

  @Override public String toString() {
    // Only some fields appear in the log line; language, securedHost, joyPadLeft and fullscreen
    // are left out.
    return "GameSettings{" +
        "soundEnabled=" + soundEnabled +
        ", musicEnabled=" + musicEnabled +
        ", vibrate=" + vibrate +
        ", firstTimePlaying=" + firstTimePlaying +
        ", joyPad=" + joyPad +
        ", objectives=" + objectives+
        ", zoom="+zoom+
        ", lastCraft="+lastCraft+
        "}";
  }

  /** Desktop only: the main menu shows an exit button while this is set. */
  public boolean exitAllowed = true;

  /** Back to the values a session starts with (GameController.onSessionStopped): the zoom. */
  public void reset() {
    // Same value as the field initializer.
    zoom = 1.04f;
  }
}
