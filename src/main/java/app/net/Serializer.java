package app.net;

import app.io.DataReader;
import app.io.DataWriter;

import java.io.IOException;

public interface Serializer<T> {
    void write(T message, DataWriter out) throws IOException;

    void read(T message, DataReader in, int revision) throws IOException;

    /** What a codec implements; read and write reach it. */
    void writeObject(T message, DataWriter out);

    void readObject(T message, DataReader in, int revision);
}
