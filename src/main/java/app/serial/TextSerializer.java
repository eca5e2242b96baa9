/*
 * Converts an object to text, either returned as a String or written to a Writer.
 */
package app.serial;

import java.io.Writer;

public interface TextSerializer {
    String toText(Object value);

    void writeTo(Object value, Writer writer);
}
