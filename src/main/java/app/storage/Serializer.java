package app.storage;

import app.io.BinaryReader;
import app.io.BinaryWriter;
import app.io.DataReader;
import app.io.DataWriter;

/**
 * Adapts the app.net.Serializer hooks for file storage; read and write are final and only
 * delegate.
 */
public abstract class Serializer<T> implements Supplier<T>, app.net.Serializer<T> {

    private int version = initialVersion();

    /**
     * readVersion is the version stored in the file, not this serializer's own.
     */
    public final void read(T object, BinaryReader reader, int readVersion) {
        readObject(object, reader, readVersion);
    }

    public final void write(T object, BinaryWriter writer) {
        writeObject(object, writer);
    }

    @Override
    public abstract void writeObject(T object, DataWriter writer);

    @Override
    public abstract void readObject(T object, DataReader reader, int readVersion);

    public abstract int initialVersion();


}
