/*
 * Reads and writes one file as a Storage; each open call returns a new stream the caller must
 * close. A file that cannot be opened raises IllegalStateException wrapping the cause.
 */
package files;

import storage.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Storage backed by one java.io.File: the desktop twin of app.platform.FileStorage.
 */
public class OutputDirectory implements Storage {
    private final File file;

    public OutputDirectory(File file) {
        this.file = file;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public InputStream openInput() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Unable to open file to read: " + file, e);
        }
    }

    @Override
    public OutputStream openOutput(boolean append) {
        try {
            // getAbsoluteFile gives a bare name such as "save.dat" the working folder as its
            // parent instead of null. Missing folders are created; mkdirs' result is not checked.
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists())
                parent.mkdirs();
            // append true writes after the existing bytes, false truncates first.
            return new FileOutputStream(file, append);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Unable to open file to write: " + file, e);
        }
    }

    @Override
    public boolean delete() {
        return file.delete();
    }

    @Override
    public String path() {
        return file.getPath();
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
