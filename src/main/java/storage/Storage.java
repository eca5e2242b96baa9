package storage;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One stored file: app/platform holds the Android forms (FileStorage, DelegatingFileStorage),
 * files.OutputDirectory is the desktop form. Callers also reach it under the names getPath,
 * openRead, openWrite and read.
 */
public interface Storage {
    boolean exists();

    InputStream openInput();

    OutputStream openOutput(boolean append);

    boolean delete();

    String path();

    default String getPath() {
        return path();
    }

    default InputStream openRead() {
        return openInput();
    }

    default InputStream read() {
        return openInput();
    }

    default OutputStream openWrite(boolean append) {
        return openOutput(append);
    }
}
