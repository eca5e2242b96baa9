/*
 * Declares a sink that registers key-value entries, broadcasts a typed message with optional
 * key-value details, and unregisters by type; KeyValue is an immutable string pair.
 */
package net.soltetix;

public interface MessageSink {

    void register(KeyValue kv);

    void broadcast(String type, KeyValue... details);

    void unregister(String type);

    public static class KeyValue {

        public final String key;
        public final String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
