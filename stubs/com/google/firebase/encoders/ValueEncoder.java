// Stand-in for firebase-encoders ValueEncoder: writes an object as one value.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ValueEncoder<T> {
    void encode(T value, ValueEncoderContext context) throws IOException;
}
