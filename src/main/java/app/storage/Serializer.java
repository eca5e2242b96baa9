/*
 * Base class for object serializers used both for file storage and for the network. Each read and
 * write overload forwards to the abstract readObject and writeObject, and get builds a fresh
 * object through create.
 */
package app.storage;

import app.io.BinaryReader;
import app.io.BinaryWriter;
import app.io.DataReader;
import app.io.DataWriter;

import java.io.IOException;

public abstract class Serializer<T> implements Supplier<T>, app.net.Serializer<T> {

    /**
     * Set from initialVersion while the object is constructed, before any subclass constructor
     * body runs.
     */
    private int version = initialVersion();

    /**
     * readVersion is passed unchanged to readObject.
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

    /** A new object to read into; SavableList gets it through Supplier.get. */
    public abstract T create();

    @Override
    public T get() {
        return create();
    }

    /** The network form (app.net.Serializer): MessengerPeer and GameServer write through it. */
    @Override
    public void write(T object, DataWriter writer) throws IOException {
        writeObject(object, writer);
    }

    @Override
    public void read(T object, DataReader reader, int readVersion) throws IOException {
        readObject(object, reader, readVersion);
    }


}
