// Stand-in for datatransport's ProtoEncoderDoNotUse (shrunk name m_2; a = encode): writes a message
// in protocol buffer wire format from its getters tagged with @o5.d_2. Numbers, booleans and enums
// are varints, strings and messages length-delimited, lists repeated; default values are left out.
package t1;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class m_2 {
    private m_2() {
    }

    public static byte[] a(Object message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Method> getters = new ArrayList<>();
        for (Method method : message.getClass().getMethods()) {
            if (method.isAnnotationPresent(o5.d_2.class) && method.getParameterCount() == 0) {
                getters.add(method);
            }
        }
        getters.sort(Comparator.comparingInt(method -> method.getAnnotation(o5.d_2.class).tag()));
        for (Method getter : getters) {
            try {
                writeField(out, getter.getAnnotation(o5.d_2.class).tag(), getter.invoke(message));
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Cannot read " + getter, e);
            }
        }
        return out.toByteArray();
    }

    private static void writeField(ByteArrayOutputStream out, int tag, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                writeField(out, tag, element);
            }
        } else if (value instanceof Number || value instanceof Boolean || value instanceof o5.c_2) {
            // Float and Double values go through longValue here, so they are truncated and written
            // as varints, while protocol buffer encoders such as firebase-encoders-proto write
            // doubles as fixed64 and floats as fixed32.
            long number = value instanceof Boolean ? (((Boolean) value) ? 1 : 0)
                    : value instanceof o5.c_2 ? ((o5.c_2) value).g() : ((Number) value).longValue();
            if (number != 0) {
                writeVarint(out, (long) tag << 3);
                writeVarint(out, number);
            }
        } else if (value instanceof String) {
            if (!((String) value).isEmpty()) {
                writeBytes(out, tag, ((String) value).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            writeBytes(out, tag, a(value));
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, int tag, byte[] bytes) {
        writeVarint(out, ((long) tag << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
