/*
 * Checks that, for each message type either dispatcher table handles, Codecs.defaults() has a
 * storage Serializer at that index and that it creates the same payload class the dispatcher
 * creates. The client sprite table and the server handler table are both checked against the one
 * codec array.
 */
package app.net;

import app.codec.Codecs;
import app.sprite.SpriteRegistry;
import org.junit.Test;
import server.dispatch.HandlerRegistry;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Every type a side handles has a codec in the one table, for the class its dispatcher makes. */
public class CodecTableTest {

    @Test
    public void theCodecTableCoversBothDispatcherTables() {
        Serializer<?>[] codecs = Codecs.defaults();
        for (Dispatcher<?>[] table : new Dispatcher<?>[][]{SpriteRegistry.createSprites(), HandlerRegistry.createHandlers()}) {
            for (int type = 0; type < table.length; type++) {
                // A null slot is a type this side does not handle, so it needs no codec.
                if (table[type] == null) {
                    continue;
                }
                assertNotNull("codec for type " + type, codecs[type]);
                // Only an app.storage.Serializer offers create(), which the class comparison below
                // needs.
                assertTrue("type " + type, codecs[type] instanceof app.storage.Serializer);
                assertSame("payload of type " + type, table[type].create().getClass(),
                        ((app.storage.Serializer<?>) codecs[type]).create().getClass());
            }
        }
    }
}
