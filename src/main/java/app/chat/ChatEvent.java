package app.chat;

import app.model.IntHolder;
import logging.Logger;

/**
 * A chat or server text message (message types 4 and 100). id is the sending unit, targetId the
 * unit it is for (-1: everyone). kind 0 is typed text, 2 a console command or its answer, 3 a
 * translation key with arguments (see build).
 */
public class ChatEvent extends IntHolder {
    private static final char SEPARATOR = '\u001f';

    public int targetId = -1;
    public byte kind;
    public String text;

    /** The text of a kind-3 message: the key, then each argument, joined by a separator. */
    public static String build(String key, String... args) {
        StringBuilder builder = new StringBuilder(key);
        for (String arg : args) {
            builder.append(SEPARATOR).append(arg);
        }
        return builder.toString();
    }

    /** The text to show: a kind-3 message translated with its arguments, others as sent. */
    public String getDisplayText() {
        if (kind != 3 || text == null) return text;
        String[] parts = text.split(String.valueOf(SEPARATOR), -1);
        Object[] args = new Object[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        return Logger.format(parts[0], args);
    }

    public String getLabel() {
        return getDisplayText();
    }

    @Override
    public String toString() {
        return "ChatEvent{id=" + id + ", targetId=" + targetId + ", kind=" + kind + ", text=" + text + '}';
    }
}
