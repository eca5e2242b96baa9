/*
 * Loads English and Portuguese property files into the shared translator and checks lookups
 * through Logger's helpers. With Portuguese chosen, a key it has is formatted with its argument, a
 * key only English has falls back to English, an unknown key comes back as itself, and textOr
 * gives the caller's default. A kind 3 chat event built from a key and a name shows the translated
 * sentence; kind 0 shows its text as stored.
 */
package app.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import app.chat.ChatEvent;
import files.OutputDirectory;
import logging.Logger;

/** Texts of translation keys, as the hub and chat messages give them. */
public class TranslationManagerTest {

    /**
     * Written as UTF-8 so the accented letter in the Portuguese line reads back intact.
     */
    private static OutputDirectory file(String text) throws Exception {
        File f = File.createTempFile("translation", ".properties");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new OutputDirectory(f);
    }

    @Test
    public void textsFollowTheLanguageAndFallBack() throws Exception {
        TranslationManager translator = Logger.translator;
        translator.addTranslation("en", file("hud.Level=Level {0}\nmessage.Banned={0} was banned\nonly.en=English\n"));
        translator.addTranslation("pt", file("hud.Level=N\u00edvel {0}\n"));
        long before = Logger.clock.now;

        translator.setLanguage("pt");
        assertNotEquals(before, Logger.messages.version);
        assertEquals("N\u00edvel 5", Logger.format("hud.Level", 5));
        assertEquals("English", Logger.text("only.en"));
        assertEquals("no.such.key", Logger.translate("no.such.key"));
        assertEquals("fallback", Logger.textOr("no.such.key", "fallback"));

        translator.setLanguage("en");
        ChatEvent chat = new ChatEvent();
        chat.kind = 3;
        chat.text = ChatEvent.build("message.Banned", "Ana");
        assertEquals("Ana was banned", chat.getDisplayText());
        chat.kind = 0;
        assertEquals(chat.text, chat.getDisplayText());
    }
}
