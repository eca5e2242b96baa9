/*
 * Checks the JSON DataEncoder built by JsonEncoderBuilder. A registered object encoder writes
 * named fields, and values such as strings, booleans, dates, lists and null are written inline. A
 * type with no registered encoder fails with EncodingException.
 */
package encoding.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class JsonEncoderTest {
    static final class Item {
        final String name;
        final Object extra;

        Item(String name, Object extra) {
            this.name = name;
            this.extra = extra;
        }
    }

    @Test
    public void objectsBecomeJson() {
        JsonEncoderBuilder builder = new JsonEncoderBuilder()
                .registerEncoder(Item.class, (item, ctx) -> ctx.add("name", item.name).add("extra", item.extra));
        DataEncoder encoder = builder.createFormatter();
        // The embedded quote is escaped, Date(0) becomes the ISO-8601 UTC instant with
        // milliseconds, and a null list element stays null.
        assertEquals("{\"name\":\"a\\\"b\",\"extra\":[true,\"1970-01-01T00:00:00.000Z\",null]}",
                encoder.encode(new Item("a\"b", Arrays.asList(true, new Date(0), null))));
        // This is changed after createFormatter, yet the next encode drops the null field, so the
        // encoder reads the setting at encode time.
        builder.setIgnoreNullValues(true);
        assertEquals("{\"name\":\"x\"}", encoder.encode(new Item("x", null)));
    }

    @Test
    public void theLastRegistrationDecidesAndUnknownTypesFail() {
        JsonEncoderBuilder builder = new JsonEncoderBuilder()
                .registerEncoder(Item.class, (item, ctx) -> ctx.add("name", item.name))
                .registerValueEncoder(Item.class, (item, ctx) -> ctx.add(item.name));
        // Both registrations target Item, and the value encoder registered last wins, so the
        // result is a bare string rather than an object.
        assertEquals("\"v\"", builder.createFormatter().encode(new Item("v", null)));
        try {
            new JsonEncoderBuilder().createFormatter().encode(new Item("v", null));
            fail();
        } catch (EncodingException expected) {
            // The message names the type in dotted form, with the nested class included and no
            // dollar sign.
            assertEquals("Couldn't find encoder for type encoding.json.JsonEncoderTest.Item", expected.getMessage());
        }
    }
}
