/*
 * Backs Storage with a java.io.File inside the app's private files directory, resolved once from
 * the Context in the constructor. Open failures for reading or writing surface as
 * IllegalStateException wrapping the FileNotFoundException, and writing first creates any missing
 * parent directories.
 */
package app.platform;

import android.content.Context;

import storage.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStorage implements Storage {
	File file;

	public FileStorage(Context context, String filename) {
		file = new File(context.getFilesDir(), filename);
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
			// Creating missing parents first lets a filename with subfolders be written. If the
			// folders still don't exist, the FileOutputStream below throws and that failure is
			// wrapped.
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();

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
		return file.getAbsolutePath();
	}

	@Override
	public String toString() {
		return file.getAbsolutePath();
	}
}
