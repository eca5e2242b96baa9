package storage;

import files.OutputDirectory;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Desktop StorageSource. Private files live under a base folder (the working folder unless given).
 * Bundled data is the file of that name in the working folder, else the class-path resource, as
 * libGDX's desktop internal files do.
 */
public class DesktopStorage implements StorageSource {
    private final File baseDir;

    public DesktopStorage() {
        this(new File("."));
    }

    public DesktopStorage(File baseDir) {
        this.baseDir = baseDir;
    }

    @Override
    public Storage handle(String filename) {
        File file = new File(filename);
        if (file.exists()) return new OutputDirectory(file);
        return new Bundled(filename);
    }

    @Override
    public Storage file(String filename) {
        return new OutputDirectory(new File(baseDir, filename));
    }

    /** A class-path resource: read only. */
    static class Bundled implements Storage {
        private final String name;

        Bundled(String name) {
            this.name = name.startsWith("/") ? name.substring(1) : name;
        }

        private ClassLoader loader() {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return loader != null ? loader : DesktopStorage.class.getClassLoader();
        }

        @Override
        public boolean exists() {
            return loader().getResource(name) != null;
        }

        @Override
        public InputStream openInput() {
            InputStream in = loader().getResourceAsStream(name);
            if (in == null) throw new IllegalStateException("Unable to open file to read: " + name);
            return in;
        }

        @Override
        public OutputStream openOutput(boolean append) {
            throw new IllegalStateException("Bundled data is read only: " + name);
        }

        @Override
        public boolean delete() {
            return false;
        }

        @Override
        public String path() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
