// Stand-in for firebase-encoders-json JsonValueObjectEncoderContext: writes one value as JSON text.
// A class with an object encoder becomes a JSON object of the fields it adds, one with a value
// encoder a single value; null, numbers, arrays, collections and maps are written directly; any
// other type goes to the fallback encoder.
package encoding.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Map;

final class JsonObjectWriter implements ObjectEncoderContext, ValueEncoderContext {
    private final Writer out;
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private final ObjectEncoder<Object> fallbackEncoder;
    private final boolean ignoreNullValues;
    private final ArrayDeque<Boolean> outer = new ArrayDeque<>();
    private boolean needComma;
    private boolean afterName;

    JsonObjectWriter(Writer out, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
            boolean ignoreNullValues) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @SuppressWarnings("unchecked")
    JsonObjectWriter add(Object value, boolean inline) throws IOException {
        if (value == null) {
            startValue();
            out.write("null");
        } else if (value instanceof Number) {
            startValue();
            // Any Number is written with toString, NaN and infinities too, where
            // android.util.JsonWriter refuses them.
            out.write(value.toString());
        } else if (value.getClass().isArray() && !(value instanceof char[])) {
            open('[');
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                add(Array.get(value, i), false);
            }
            close(']');
        } else if (valueEncoders.containsKey(value.getClass())) {
            ((ValueEncoder<Object>) valueEncoders.get(value.getClass())).encode(value, this);
        } else if (objectEncoders.containsKey(value.getClass())) {
            writeObject((ObjectEncoder<Object>) objectEncoders.get(value.getClass()), value, inline);
        } else if (value instanceof Collection) {
            open('[');
            for (Object element : (Collection<?>) value) {
                add(element, false);
            }
            close(']');
        } else if (value instanceof Map) {
            open('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so any key type is written; the library's class
                // throws EncodingException for a key that is not a String.
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            close('}');
        } else {
            // An enum with no registered encoder reaches the fallback here; the library's class
            // writes its name.
            writeObject(fallbackEncoder, value, inline);
        }
        return this;
    }

    private void writeObject(ObjectEncoder<Object> encoder, Object value, boolean inline) throws IOException {
        if (inline) {
            encoder.encode(value, this);
            return;
        }
        open('{');
        encoder.encode(value, this);
        close('}');
    }

    @Override
    public ObjectEncoderContext add(String name, Object value) throws IOException {
        if (value == null && ignoreNullValues) {
            return this;
        }
        if (needComma) {
            out.write(',');
        }
        needComma = true;
        writeString(name);
        out.write(':');
        afterName = true;
        return add(value, false);
    }

    @Override
    public ValueEncoderContext add(String value) throws IOException {
        startValue();
        if (value == null) {
            out.write("null");
        } else {
            writeString(value);
        }
        return this;
    }

    @Override
    public ValueEncoderContext add(boolean value) throws IOException {
        startValue();
        out.write(value ? "true" : "false");
        return this;
    }

    void close() throws IOException {
        out.flush();
    }

    private void startValue() throws IOException {
        if (afterName) {
            afterName = false;
            return;
        }
        if (needComma) {
            out.write(',');
        }
        needComma = true;
    }

    private void open(char bracket) throws IOException {
        startValue();
        out.write(bracket);
        outer.push(needComma);
        needComma = false;
    }

    private void close(char bracket) throws IOException {
        out.write(bracket);
        needComma = outer.pop();
    }

    private void writeString(String value) throws IOException {
        out.write('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    out.write("\\\"");
                    break;
                case '\\':
                    out.write("\\\\");
                    break;
                case '\n':
                    out.write("\\n");
                    break;
                case '\r':
                    out.write("\\r");
                    break;
                case '\t':
                    out.write("\\t");
                    break;
                case '\b':
                    out.write("\\b");
                    break;
                case '\f':
                    out.write("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        out.write(String.format("\\u%04x", (int) c));
                    } else {
                        out.write(c);
                    }
            }
        }
        out.write('"');
    }
}
