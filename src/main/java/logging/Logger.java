package logging;

import app.core.ConsoleLogger;
import app.net.Heartbeat;
import app.net.NetConfig;
import app.translation.TranslationManager;
import fabrica.ge.command.CommandException;
import storage.DesktopStorage;
import storage.Storage;
import storage.StorageSource;

import java.util.Locale;

/**
 * The game's static service hub: the log, stored files, the translator and the texts of
 * translation keys, the clock, the console command runner and the log tag.
 *
 * A launcher sets the platform parts: log (an app.core.Logger: ConsoleLogger on desktop,
 * app.platform.LogcatLogger on Android, app.console.MessageLog in game), source (a StorageSource:
 * storage.DesktopStorage on desktop, app.platform.StorageFactory on Android) and commands. The
 * defaults are the desktop ones, so tests and tools work without a launcher. The other names of
 * the log, the files and the translator always reach what these fields hold.
 */
public final class Logger {

    private Logger() {
    }

    /** Tag of every log line (logcat tag on Android, prefix on desktop). */
    public static final String TAG = "Game";

    // ---- log

    /** The log sink. */
    public static volatile app.core.Logger log = new ConsoleLogger();

    /** Other names of the log; each forwards to whatever log holds. */
    public static final Channel logger = new Channel(), main = logger, out = logger, instance = logger,
            inst = logger, shared = logger, get = logger, state = logger;

    /** Forwards every call to the current log. */
    public static final class Channel implements app.core.Logger {
        private Channel() {
        }

        @Override
        public void info(String message) {
            log.info(message);
        }

        @Override
        public void error(String message) {
            log.error(message);
        }

        @Override
        public void debug(String message) {
            log.debug(message);
        }

        @Override
        public void error(String message, Throwable throwable) {
            log.error(message, throwable);
        }

        @Override
        public void print(String message) {
            log.print(message);
        }

        @Override
        public void warn(String message) {
            log.warn(message);
        }

        @Override
        public void notice(String message) {
            log.notice(message);
        }

        @Override
        public void log(String message) {
            log.log(message);
        }

        public String formatCount(int count) {
            return formatNumber(count);
        }
    }

    // ---- files

    /** The platform's stored files. */
    public static volatile StorageSource source = new DesktopStorage();

    /**
     * Names under which callers look files up. Every lookup resolves through source: a private
     * file that exists, else bundled data of that name, else the private file (to be written).
     * handle gives the bundled data only.
     */
    public static final StorageSource storage = new StorageSource() {
        @Override
        public Storage handle(String filename) {
            return source.handle(filename);
        }

        @Override
        public Storage file(String filename) {
            return source.resolve(filename);
        }

        @Override
        public Storage resolve(String filename) {
            return source.resolve(filename);
        }
    }, files = storage, properties = storage;

    // ---- translator and texts

    public static final TranslationManager translator = new TranslationManager(), translations = translator,
            language = translator, messages = translator, bundle = translator, strings = translator,
            names = translator, clock = translator;

    /** The text of a translation key (the key itself when no language has it). */
    public static String text(String key) {
        return translator.get(key);
    }

    public static String translate(String key) {
        return text(key);
    }

    public static String get(String key) {
        return text(key);
    }

    public static String localize(String key) {
        return text(key);
    }

    public static String getString(String key) {
        return text(key);
    }

    public static String translateTitle(String key) {
        return text(key);
    }

    /** The text of key, or fallback when no language has it. */
    public static String textOr(String key, String fallback) {
        return translator.contains(key) ? translator.get(key) : fallback;
    }

    /** The text of key with {0}, {1}, ... replaced by the arguments in order. */
    public static String format(String key, Object... args) {
        String text = text(key);
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }

    public static String translateWith(String key, Object arg) {
        return format(key, arg);
    }

    /** A number with the current language's grouping and no fraction. */
    public static String format(float value) {
        return formatNumber(value);
    }

    public static String formatNumber(float value) {
        return String.format(translator.getLocale(), "%,.0f", value);
    }

    public static String formatNumber(long value) {
        return String.format(translator.getLocale(), "%,d", value);
    }

    public static final Formats formatter = new Formats(), units = formatter;

    public static final class Formats {
        private Formats() {
        }

        /** Minutes as hours:minutes, e.g. 75.5 gives "1:15". */
        public String formatDuration(float minutes) {
            int total = (int) minutes;
            return String.format(Locale.ROOT, "%d:%02d", total / 60, total % 60);
        }

        /** A temperature in degrees Celsius, rounded. */
        public String temperature(float degrees) {
            return Math.round(degrees) + "\u00b0C";
        }
    }

    // ---- clock

    /** Seconds since start, advanced by update (the game loop calls it once per frame). */
    public static volatile float time, now;

    /** Whole seconds counted by the server's game.server.Clock. */
    public static volatile int elapsedTime;

    public static void update(float delta) {
        time += delta;
        now = time;
    }

    // ---- commands and the rest

    /** Console command runner (app.game.CommandConsole); set by the launcher. */
    public static volatile Commands commands;

    public interface Commands {
        void execute(String line) throws CommandException;

        void printCommands();
    }

    /** Cleared by the exit command: the program should end. */
    public static volatile boolean running = true;

    public static final NetConfig config = new NetConfig();

    public static final Heartbeat heartbeat = new Heartbeat();

    public static final Stats stats = new Stats();

    public static final class Stats {
        public final Counters counters = new Counters();
    }

    public static final class Counters {
        /** Entity state fetches served. */
        public int fetches;
    }
}
