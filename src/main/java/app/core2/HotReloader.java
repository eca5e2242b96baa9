package app.core2;

import com.pridanix.core.compiler.DnaCompiler;

import app.dna.DnaRegistry;
import app.game.GameController;
import app.game2.AssetLoader;
import app.translation.TranslationManager;
import com.badlogic.gdx.files.FileHandle;
import logging.Logger;
import game.sprite.GameAssets;
import game.sprite.SpriteAssets;
import game.sprite.UiIcons;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Polls files at runtime and reloads configs/assets without restarting.
 *
 * Monitored files:
 * - ../dnas/dna (DNA XML sources, compiled into data/config/dna.dat)
 * - ../dnas/sprites (sprite sources, repacked into a texture)
 * - data/config/game.xml (game configuration)
 * - data/config/dna.dat (compiled DNA definitions)
 * - data/config/translation.en.properties (localization)
 * - data/sprites/DefaultSprites.png (textures)
 */
public class HotReloader implements Runnable {

    /**
     * Tracks which configuration types were modified during a poll cycle
     */
    public static class Changes {
        /**
         * Set only by applyChanges. Each flag means that reload actually ran during the call.
         */
        public boolean gameChanged;
        public boolean dnaChanged;
        public boolean translationChanged;
        public boolean spritesChanged;

        public boolean hasAny() {
            return gameChanged || dnaChanged || translationChanged || spritesChanged;
        }
    }

    // ===== Timestamp Tracking =====

    /** Current modification time of game.xml */
    public long gameXmlTime;
    /** Last processed modification time of game.xml */
    public long lastGameXmlTime;

    /** Current modification time of dna.dat */
    public long dnaTime;
    /** Last processed modification time of dna.dat */
    public long lastDnaTime;

    /** Newest source DNA XML modification time */
    public long dnaSourceTime;

    /** Current modification time of translation.en.properties */
    public long translationTime;
    /** Last processed modification time of translation.en.properties */
    public long lastTranslationTime;

    /** Newest sprite source file modification time */
    public long spriteSourceTime;

    /** Current modification time of texture file */
    public long textureTime;
    /** Last processed modification time of texture file */
    public long lastTextureTime;

    // ===== State =====

    /** Observer for changes during apply phase */
    ChangeListener listener;

    /** Compiles DNA XML sources into dna.dat */
    final DnaCompiler dnaCompiler = new DnaCompiler();

    /** Monitor/control thread */
    volatile Thread thread;

    /** Running flag for thread lifecycle */
    volatile boolean running;

    /**
     * Observer interface for handling hot reload changes
     */
    public interface ChangeListener {
        /**
         * Called synchronously from applyChanges, only when at least one flag is set.
         */
        void onChange(Changes changes);
    }

    /**
     * Register a change listener to be notified when files are applied
     */
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    // ===== Lifecycle =====

    /**
     * Start the hot-reload polling thread
     */
    public void start() {
        // A second start is ignored while a thread is recorded. stop clears the field so start can
        // launch a new one.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Stop the hot-reload polling thread
     */
    public void stop() {
        // The loop is not interrupted; it exits after its current poll and sleep, up to about a
        // second later.
        running = false;
        thread = null;
    }

    /**
     * Monitor loop - runs on background thread, polling every 1 second
     * Only checks timestamps, does NOT apply changes
     */
    @Override
    public void run() {
        running = true;
        while (running && thread == Thread.currentThread()) {
            // poll only compiles, packs and records timestamps. Reloading happens only when some
            // caller invokes applyChanges.
            poll();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Interrupted, loop will check running flag
            }
        }
    }

    /**
     * Poll cycle: recompile DNA and repack textures if needed, then read file timestamps
     * Does NOT apply changes
     */
    public void poll() {
        // Recompile DNA XML to dna.dat
        recompileDna();

        // repack images
        repackTextures();

        // Read current modification times
        gameXmlTime = GameController.loadConfigFile("data/config/game.xml").lastModified();
        // Times are read after recompileDna and repackTextures, so a dna.dat or texture they just
        // wrote is seen in this same cycle.
        dnaTime = GameController.loadConfigFile("data/config/dna.dat").lastModified();
        translationTime =GameController. loadConfigFile("data/config/translation.en.properties").lastModified();

        textureTime = GameController.loadConfigFile("data/sprites/DefaultSprites.png").lastModified();


        // Initialize last times on first poll
        if (lastGameXmlTime == 0) {
            // Zero means no baseline yet, so the first poll adopts the current time and nothing
            // reloads at startup. A file that keeps reporting 0 keeps the baseline unset.
            lastGameXmlTime = gameXmlTime;
        }

        if (lastDnaTime == 0) {
            lastDnaTime = dnaTime;
        }

        if (lastTranslationTime == 0) {
            lastTranslationTime = translationTime;
        }

        if (lastTextureTime == 0) {
            lastTextureTime = textureTime;
        }
    }

    /**
     * Apply detected changes: reload modified configs/assets and notify listener
     */
    public void applyChanges() {
        // Textures go first because they force game.xml and dna.dat to reload. game.xml goes
        // before dna.dat because a game change also forces a DNA reload.
        Changes changes = new Changes();

            // Handle texture regeneration
            if (lastTextureTime != textureTime) {
                lastTextureTime = textureTime;
                Logger.log.info("[HotReload] sprites/textures");
                // The atlas is replaced before SpriteAssets and UiIcons are rebuilt from it, so
                // this order must hold.
                GameAssets.dispose();
                GameAssets.load();
                SpriteAssets.load(GameAssets.atlas);
                UiIcons.disposeBackground();
                UiIcons.init(GameAssets.atlas);
                UiIcons.ensureBackgroundLoaded();
                changes.spritesChanged = true;

                // Force dependents to reload
                lastGameXmlTime = 0;
                // These zeros differ from any real timestamp, so the game.xml and dna.dat branches
                // below run in this same call.
                lastDnaTime = 0;
            }

            // Handle game.xml changes
            if (lastGameXmlTime != gameXmlTime) {
                lastGameXmlTime = gameXmlTime;
                Logger.log.info("[HotReload] game.xml");
                GameController.loadGameConfig();
                GameController.localPlayer = new AssetLoader(GameController.gameConfig);
                GameController.levelLoader.reload();
                changes.gameChanged = true;
            }

            // Handle dna.dat changes (or forced by game.xml)
            if (lastDnaTime != dnaTime|| changes.gameChanged) {
                lastDnaTime = dnaTime;
                Logger.log.info("[HotReload] dna.dat");
                DnaRegistry.reload("data/config/");
                changes.dnaChanged = true;
            }

            // Handle translation changes
            if (lastTranslationTime != translationTime) {
                lastTranslationTime = translationTime;
                Logger.log.info("[HotReload] translation.properties");
                // Only the English file's timestamp is watched, yet all three languages are
                // reloaded together. An edit only to es or pt is not detected.
                TranslationManager tr = Logger.translations;
                tr.addTranslation("en", Logger.properties.load("data/config/translation.en.properties"));
                tr.addTranslation("es", Logger.properties.load("data/config/translation.es.properties"));
                tr.addTranslation("pt", Logger.properties.load("data/config/translation.pt.properties"));

                changes.translationChanged = true;

            }


        // Notify listener if any changes occurred
        if (listener != null && changes.hasAny()) {
            // Runs on the thread that called applyChanges, after all reloads above have finished.
            listener.onChange(changes);
        }
    }

    /**
     * Accepts directories and sprite source files (png, jpg, json)
     */
    final FilenameFilter assetFilter = new FilenameFilter() {
        @Override
        public boolean accept(File file, String s) {
            return new File(file, s).isDirectory() || s.endsWith(".png") || s.endsWith(".jpg") || s.endsWith(".json");
        }
    };


    final FilenameFilter xmlFilter = new FilenameFilter() {
        @Override
        public boolean accept(File file, String s) {
            return new File(file, s).isDirectory() || s.endsWith(".xml");
        }
    };



    /**
     * Compile DNA XML source files into binary dna.dat format
     * Only recompiles when the newest source modification time has changed
     */
    private void recompileDna() {
        // Find newest modification time across all source XML files
        TimeHolder dnaHolder = new TimeHolder();
        // The newest time over the whole XML tree is compared with !=, so a newest time that goes
        // down also triggers a compile.
        scanNewestTime(GameController.loadConfigFile("../dnas/dna"), xmlFilter, dnaHolder);
        long newestTime = dnaHolder.time;

        // Only compile if sources changed since previous compile
        if (dnaSourceTime != newestTime) {
            // dnaSourceTime starts at 0, so the first poll always compiles. poll then reads the
            // new dna.dat as its baseline, so that compile causes no reload. It is recorded before
            // compiling, so a failing compile is retried only after sources change again.
            dnaSourceTime = newestTime;

            // Compile XML to binary dna.dat
            try {
                dnaCompiler.compileDnas(
                    new File("../dnas/dna/"),
                    new File("./data/config/dna.dat"));

            } catch (Throwable exception){
                // Throwable is caught so a compiler error cannot end the polling thread.
                Logger.log.error("[HotReload] DNA compilation", exception);
            }
        }
    }

    /**
     * Unlike DNA, the first scan only records a baseline; packing starts with the first later
     * change.
     */
    private void repackTextures() {
        TimeHolder dnaHolder = new TimeHolder();
        scanNewestTime(GameController.loadConfigFile("../dnas/sprites"), assetFilter, dnaHolder);
        long newestTime = dnaHolder.time;
        if (spriteSourceTime != newestTime) {
            if (spriteSourceTime != 0) {
                spriteSourceTime = newestTime;
                Logger.log.info("[HotReload] packing texture...");
                try {
                    ProcessBuilder pb = new ProcessBuilder(
                            "java",
                            "-jar", "tools/compiler.jar", "texture"
                    );
                    pb.directory(new File("../"));
                    pb.inheritIO();
                    // waitFor blocks the poll thread until packing ends, so the texture time read
                    // afterwards reflects the new output.
                    int exitCode = pb.start().waitFor();
                    if (exitCode != 0) {
                        Logger.log.error("[HotReload] repack texture", new IOException("exit code " + exitCode));
                    }
                } catch (IOException | InterruptedException e) {
                    Logger.log.error("[HotReload] repack texture", e);
                }
            } else{
                spriteSourceTime = newestTime;
            }
        }
    }


    /**
     * Recursively scan directory to find newest file modification time
     */
    private void scanNewestTime(FileHandle dir, FilenameFilter filter, TimeHolder holder) {
        // Recursion descends into every listed directory; any non-directory, the root included,
        // contributes its own modification time.
        if (dir.isDirectory()) {
            // Recursively scan subdirectories
            for (FileHandle file : dir.list(filter)) {
                scanNewestTime(file, filter, holder);
            }
        } else {
            // Track newest modification time
            holder.time = Math.max(holder.time, dir.lastModified());
        }
    }

    /**
     * Helper class to hold modification time during recursive directory scan
     */
    private static class TimeHolder {
        /**
         * Mutable accumulator shared across the recursion; starts at 0, so an empty tree yields 0.
         */
        long time;
    }


}
