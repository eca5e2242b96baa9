package storage;

/**
 * Hands out stored files by name. handle gives the data bundled with the game (read only),
 * file a private file the game may write. app.platform.StorageFactory is the Android form,
 * storage.DesktopStorage the desktop form.
 */
public interface StorageSource {
    Storage handle(String filename);

    Storage file(String filename);

    /**
     * A private file that exists wins; otherwise the bundled data of that name when it exists;
     * otherwise the private file, so that it can be written.
     */
    default Storage resolve(String filename) {
        Storage local = file(filename);
        if (local.exists()) return local;
        Storage bundled = handle(filename);
        return bundled.exists() ? bundled : local;
    }

    default Storage open(String filename) {
        return resolve(filename);
    }

    default Storage load(String filename) {
        return resolve(filename);
    }
}
