package app.net;

import app.io.DataReader;
import app.io.DataWriter;

import java.io.IOException;

public interface Serializer<T> {
    void write(T message, DataWriter out) throws IOException;

    void read(T message, DataReader in, int revision) throws IOException;
}
