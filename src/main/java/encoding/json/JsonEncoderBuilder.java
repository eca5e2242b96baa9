package encoding.json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** A builder for creating JSON encoders that can convert Java objects to JSON text strings. */
public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {

  private static final ObjectEncoder<Object> throwingEncoder = JsonEncoderBuilder::throwUnknownType;
  private static final ValueEncoder<String> stringEncoder = JsonEncoderBuilder::writeString;
  private static final ValueEncoder<Boolean> booleanEncoder = JsonEncoderBuilder::writeBoolean;
  private static final IsoDateFormatter dateEncoder = new IsoDateFormatter();
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
  /**
   * Types with no registered encoder reach this fallback, which by default throws
   * EncodingException naming the type.
   */
  private ObjectEncoder<Object> fallbackEncoder = throwingEncoder;
  private boolean ignoreNullValues = false;

  /**
   * The defaults registered here can be overridden, because a later registration for the same
   * class replaces the entry.
   */
  public JsonEncoderBuilder() {
    registerValueEncoder(String.class, stringEncoder);
    registerValueEncoder(Boolean.class, booleanEncoder);
    registerValueEncoder(Date.class, dateEncoder);
  }

  private static void throwUnknownType(Object o, ObjectEncoderContext writer) {
    throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
  }

  private static void writeString(String string, ValueEncoderContext writer) throws IOException {
    writer.add(string);
  }

  private static void writeBoolean(Boolean bool, ValueEncoderContext writer) throws IOException {
    writer.add(bool);
  }

  /** Creates a {@code DataEncoder} for converting Java objects to JSON text. */
  public DataEncoder createFormatter() {
    return new DataEncoder() {

      @Override
      public String encode(Object value) {
        StringWriter writer = new StringWriter();
        try {
          encode(value, writer);
        } catch (IOException ignored) {
          // errors are dropped; the output written so far is returned
        }
        return writer.toString();
      }

      @Override
      public void encode(Object value, Writer writer) throws IOException {
        // ignoreNullValues and fallbackEncoder are read on each call, so changing them after
        // createFormatter still affects later encodes.
        JsonObjectWriter writer2 =
            new JsonObjectWriter(
                writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
        writer2.add(value, false);
        writer2.close();
      }
    };
  }

  /**
   * Configure builder with {@link Configurator}.
   *
   * @param configurator module or component that configures this builder on call.
   */
  public JsonEncoderBuilder configure(Configurator configurator) {
    configurator.configure(this);
    return this;
  }

  public JsonEncoderBuilder setIgnoreNullValues(boolean ignoreNullValues) {
    this.ignoreNullValues = ignoreNullValues;
    return this;
  }

  /**
   * Registers an {@link ObjectEncoder} for the given type, replacing any value encoder for it.
   *
   * @param objectTypeName model to be mapped with JSON object
   * @param pairConsumer serializer that will be used to convert objects to JSON pairs
   */
  @Override
  public <T> JsonEncoderBuilder registerEncoder(Class<T> objectTypeName, ObjectEncoder<? super T> pairConsumer) {
    // A class is kept in at most one of the two maps, so the most recent registration decides how
    // it is written.
    objectEncoders.put(objectTypeName, pairConsumer);
    valueEncoders.remove(objectTypeName);
    return this;
  }

  /**
   * Registers a {@link ValueEncoder} for the given type, replacing any object encoder for it.
   *
   * @param objectTypeName model to be mapped with JSON object
   * @param itemConsumer serializer that will be used to convert objects to JSON values
   */
  public <T> JsonEncoderBuilder registerValueEncoder(Class<T> objectTypeName, ValueEncoder<? super T> itemConsumer) {
    valueEncoders.put(objectTypeName, itemConsumer);
    objectEncoders.remove(objectTypeName);
    return this;
  }

  private static final class IsoDateFormatter implements ValueEncoder<Date> {
    /**
     * Locale.US keeps the digits and separators fixed whatever the default locale is. For example,
     * new Date(0) formats as "1970-01-01T00:00:00.000Z".
     */
    private static final DateFormat formatter =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      // The 'Z' in the pattern is literal text, so the formatter must run in UTC for the suffix to
      // match the time shown.
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Date value, ValueEncoderContext builder) throws IOException {
      builder.add(formatter.format(value));
    }
  }
}
