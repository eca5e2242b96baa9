// Stand-in for firebase-encoders ObjectEncoderContext: adds a named field to the object written.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext add(String name, Object value) throws IOException;
}
