// Stand-in for firebase-encoders EncoderConfig. (The served firebase-encoders 17.0.0 jar also
// makes registerEncoder(Class, ValueEncoder) abstract, which the bundled JsonEncoderBuilder names
// registerValueEncoder, so the copy does not compile against it.)
package com.google.firebase.encoders.config;

import com.google.firebase.encoders.ObjectEncoder;

public interface EncoderConfig<T extends EncoderConfig<T>> {
    <U> T registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder);
}
