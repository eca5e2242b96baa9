/*
 * Holds a list of items and stores it in a binary file through a Serializer. The file is an int
 * format version, an int item count, then each item in turn. load decodes each item into a fresh
 * object from the serializer and hands it to a callback. save encodes the current list in memory
 * on the calling thread and passes the bytes to a background writer.
 */
package app.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import storage.Storage;

import app.io.BinaryReader;
import app.io.BinaryWriter;

import logging.Logger;

import lombok.SneakyThrows;

public class SavableList<T> implements Callback<T> {

    private final Storage file;
    private final Serializer<T> serializer;
    /**
     * Live list: getItems returns it directly, and accept and add both append to it.
     */
    private final ArrayList<T> items;
    private Thread saveThread;
    /** The bytes of the latest save asked for while a write ran. */
    private byte[] pendingData;

    public SavableList(Storage file, Serializer<T> serializer) {
        this.file = file;
        this.serializer = serializer;
        this.items = new ArrayList<T>();
    }

    @Override
    public void accept(T object) {
        items.add(object);
    }

    public void add(T item) {
        this.items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public boolean exists() {
        return file.exists();
    }

    public String getPath() {
        return file.getPath();
    }

    /**
     * Written as the first int of each save and handed back to the serializer as readVersion on
     * load.
     */
    protected int getFormatVersion() {
        return 0;
    }

    public T last() {
        if (items.isEmpty()) {
            return null;
        }

        return items.get(items.size() - 1);
    }

    public List<T> getItems() {
        return items;
    }

    public void reload() throws IOException {
        // Cleared first so the reloaded items replace the current ones; passing this makes accept
        // collect them.
        items.clear();
        load(this);
    }

    @SneakyThrows
    public void load(Callback<T> receiver) {
        if (!file.exists()) {
            Logger.instance.warn("Unable to open file: " + file + " (does not exists)");
            return;
        }

        BinaryReader reader = new BinaryReader(file.openRead());
        try {
        int readVersion = reader.readInt();

        int size = reader.readInt();
        for (int i = 0; i < size; i++) {
            T object = serializer.get();
            serializer.read(object, reader, readVersion);

            receiver.accept(object);
        }

        } finally {
            // Closed even when a read fails partway; items already passed to the receiver stay
            // with it.
            reader.close();
        }
    }

    @SneakyThrows
    public void save() {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        BinaryWriter writer = new BinaryWriter(byteOut);
        writer.writeInt(getFormatVersion());
        writer.writeInt(items.size());
        for (T item : items) {
            serializer.write(item, writer);
        }

        // The snapshot is taken here, so changes to items after save returns do not affect this
        // write.
        final byte[] data = byteOut.toByteArray();
        write(data);
    }

    /**
     * Writes the bytes on a background thread. Bytes handed in while a write runs wait for it and
     * are written next (only the latest wait), so the last save reaches the file.
     */
    private synchronized void write(final byte[] data) {
        if (saveThread != null) {
            pendingData = data;
            return;
        }

        saveThread = new Thread() {
            @Override
            public void run() {
                OutputStream byteOut = null;
                try {
                    Logger.instance.info("Saving " + file + "...");

                    byteOut = file.openWrite(false);
                    byteOut.write(data);
                    Logger.instance.info("Saved: " + file);
                } catch (Throwable t) {
                    Logger.instance.error("Failed to save " + file, t);
                } finally {
                    if (byteOut != null) {
                        try {
                            byteOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Cleared after the write finishes or fails; a save asked for meanwhile follows.
                finishWrite();
            }
        };
        saveThread.start();
    }

    private synchronized void finishWrite() {
        // saveThread is cleared before the pending write starts, so write starts a new thread
        // instead of parking the data again. Both methods lock the same object, so a save cannot
        // slip in between.
        saveThread = null;
        if (pendingData != null) {
            byte[] next = pendingData;
            pendingData = null;
            write(next);
        }
    }

}
