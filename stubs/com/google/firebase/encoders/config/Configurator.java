// Stand-in for firebase-encoders Configurator: registers a module's encoders on a config.
package com.google.firebase.encoders.config;

public interface Configurator {
    void configure(EncoderConfig<?> config);
}
