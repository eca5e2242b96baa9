/*
 * Fluent builder that takes boolean or string values, with each call returning a builder for
 * chaining.
 */
package app.serial;

public interface ValueBuilder {
    ValueBuilder putBoolean(boolean value);

    ValueBuilder putString(String value);
}
