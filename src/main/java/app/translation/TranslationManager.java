package app.translation;

import logging.Logger;
import storage.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The game's texts per language, each read from a UTF-8 .properties file of key=text lines.
 * Lookups use the current language, then the first language added, then give the key itself.
 * The hub (logging.Logger) holds the one instance under the names translator, translations,
 * language, messages, bundle, strings, names and clock.
 */
public class TranslationManager {

    /** One language's texts. */
    public static class Translation {
        public final String code;
        public final Locale locale;
        final Properties texts = new Properties();

        Translation(String code) {
            this.code = code;
            this.locale = new Locale(code);
        }

        @Override
        public String toString() {
            return code + " (" + texts.size() + " texts)";
        }
    }

    private final Map<String, Translation> translations = new LinkedHashMap<>();
    private Translation current;

    /**
     * Changes whenever the language or its texts change, so screens know to rebuild their texts.
     * The three names hold the same value.
     */
    public long lastUpdated, version, now;

    /** The system language when it is one of the given codes, else the first code. */
    public static String pickLanguage(String... codes) {
        String system = Locale.getDefault().getLanguage();
        for (String code : codes) {
            if (code.equalsIgnoreCase(system)) return code;
        }
        return codes[0];
    }

    /** Adds (or replaces) the texts of one language; a missing file is logged and skipped. */
    public void addTranslation(String code, Storage file) {
        if (file == null || !file.exists()) {
            Logger.log.warn("Translation not found: " + code + " " + file);
            return;
        }
        Translation translation = new Translation(code);
        try (InputStream in = file.openInput()) {
            translation.texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.log.error("Unable to read translation " + file, e);
            return;
        }
        translations.put(code, translation);
        if (current == null || current.code.equals(code)) {
            current = translation;
        }
        touch();
    }

    /** Selects a language that was added; an unknown code keeps the current one. */
    public void setLanguage(String code) {
        Translation translation = code == null ? null : translations.get(code);
        if (translation != null) {
            current = translation;
        }
        touch();
    }

    public Translation getCurrent() {
        return current;
    }

    public Locale getLocale() {
        return current != null ? current.locale : Locale.getDefault();
    }

    private synchronized void touch() {
        long stamp = Math.max(System.currentTimeMillis(), lastUpdated + 1);
        lastUpdated = stamp;
        version = stamp;
        now = stamp;
    }

    private String find(String key) {
        if (current != null) {
            String text = current.texts.getProperty(key);
            if (text != null) return text;
        }
        for (Translation translation : translations.values()) {
            return translation.texts.getProperty(key);
        }
        return null;
    }

    public boolean contains(String key) {
        return find(key) != null;
    }

    /** The text of key, or key itself when no language has it. */
    public String get(String key) {
        String text = find(key);
        return text != null ? text : key;
    }

    public String lookup(String key) {
        return get(key);
    }

    /** The text of key with every occurrence of placeholder (such as "{item}") replaced. */
    public String format(String key, String placeholder, String value) {
        return get(key).replace(placeholder, String.valueOf(value));
    }
}
