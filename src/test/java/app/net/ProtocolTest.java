/*
 * Sends messages between two MessengerPeers over loopback UDP and checks how packets are handled.
 * Both peers use a codec array with type 1 for join requests and type 4 for chats. Recorders in
 * each peer's dispatcher table collect decoded payloads, and B's chat recorder replies with a
 * "pong". The test polls dispatchAll on both peers until the reply and the join arrive or a
 * deadline passes. Two smaller tests check that Packet.read rejects a bad mode and that an
 * unreliable channel keeps only packets newer than the newest so far.
 */
package app.net;

import app.chat.ChatEvent;
import app.codec.NestedRecordCodec;
import game.codec.ChatEventCodec;
import net.ixvevel.JoinRequest;
import org.junit.Test;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ProtocolTest {

    /** Records what a peer's dispatcher table receives, and answers a chat with a chat. */
    private static class Recorder<T> implements Dispatcher<T> {
        /**
         * Holds payloads in arrival order, filled by whichever thread calls dispatchAll.
         */
        final List<T> received = new ArrayList<>();
        final java.util.function.Supplier<T> factory;
        /**
         * Only B's chat recorder answers; it sends a type-4 chat back through the Sender handed to
         * dispatch.
         */
        final boolean answer;

        Recorder(java.util.function.Supplier<T> factory, boolean answer) {
            this.factory = factory;
            this.answer = answer;
        }

        @Override
        public T create() {
            return factory.get();
        }

        @Override
        public void dispatch(Sender sender, Packet packet, T payload) {
            received.add(payload);
            if (answer) {
                ChatEvent reply = new ChatEvent();
                reply.id = 2;
                reply.text = "pong";
                sender.send(4, reply);
            }
        }
    }

    private static Serializer<?>[] codecs() {
        // Indexes are message types; only 1 and 4 are filled, and each peer gets its own array.
        Serializer<?>[] codecs = new Serializer<?>[127];
        codecs[1] = new NestedRecordCodec();
        codecs[4] = new ChatEventCodec();
        return codecs;
    }

    /**
     * Two peers on localhost: a chat (sequenced channel) and a join request (raw channel) go out
     * encoded, arrive decoded through the receiver's dispatcher table, and the receiver answers
     * through the Sender it was handed.
     */
    @Test
    public void messagesTravelBetweenTwoPeersThroughTheCodecs() throws Exception {
        Recorder<ChatEvent> chatsAtB = new Recorder<>(ChatEvent::new, true);
        Recorder<JoinRequest> joinsAtB = new Recorder<>(JoinRequest::new, false);
        Recorder<ChatEvent> chatsAtA = new Recorder<>(ChatEvent::new, false);
        // A handles only type 4, which is the reply. B handles the join (type 1) and the chat
        // (type 4).
        Dispatcher<?>[] tableA = new Dispatcher<?>[127];
        tableA[4] = chatsAtA;
        Dispatcher<?>[] tableB = new Dispatcher<?>[127];
        tableB[1] = joinsAtB;
        tableB[4] = chatsAtB;

        MessengerPeer a = new MessengerPeer(1, new ChannelReceiver(new DatagramSocket()), codecs(), tableA, 7);
        MessengerPeer b = new MessengerPeer(2, new ChannelReceiver(new DatagramSocket()), codecs(), tableB, 7);
        try {
            // A connects to peer id 2 at B's local port on loopback; the sends below address that
            // id.
            a.connect(2, InetAddress.getLoopbackAddress(), b.getSocket().getLocalPort());
            ChatEvent chat = new ChatEvent();
            chat.id = 1;
            chat.targetId = 8;
            chat.kind = 2;
            chat.text = "héllo";
            a.sendUnreliable(2, 4, chat);
            JoinRequest join = new JoinRequest();
            join.name = "Ana";
            join.token = "t-1";
            join.code = "0042";
            join.dna = 10;
            join.profile.slots[3] = 7;
            a.sendReliable(2, 1, join);

            long end = System.currentTimeMillis() + 3000;
            // The loop does not wait on chatsAtB directly, because a pong at A means B's chat
            // recorder already ran. If the deadline passes, the get(0) calls below throw
            // IndexOutOfBoundsException.
            while ((chatsAtA.received.isEmpty() || joinsAtB.received.isEmpty()) && System.currentTimeMillis() < end) {
                b.dispatchAll();
                a.dispatchAll();
                // The short sleep spaces out the polls while datagrams travel.
                Thread.sleep(10);
            }

            ChatEvent chatBack = chatsAtB.received.get(0);
            assertEquals(1, chatBack.id);
            assertEquals(8, chatBack.targetId);
            assertEquals(2, chatBack.kind);
            assertEquals("héllo", chatBack.text);
            JoinRequest joinBack = joinsAtB.received.get(0);
            assertEquals("Ana", joinBack.name);
            assertEquals("t-1", joinBack.token);
            assertEquals("0042", joinBack.code);
            assertEquals(10, joinBack.dna);
            // Also checks a value set inside the nested profile array.
            assertArrayEquals(join.profile.slots, joinBack.profile.slots);
            assertEquals("pong", chatsAtA.received.get(0).text);
        } finally {
            // Runs in finally so both channels stop even when an assertion fails.
            a.getChannel().stop();
            b.getChannel().stop();
        }
    }

    @Test(expected = ProtocolException.class)
    public void aDatagramWithAnUnknownModeIsRejected() throws Throwable {
        ByteBuffer wire = ByteBuffer.allocate(16);
        // The first byte, 9, is read as the mode, and the two ints fill the rest of the header.
        wire.put((byte) 9).putInt(1).putInt(0).flip();
        new Packet().read(wire);
    }

    @Test
    public void theSequencedChannelDropsPacketsOlderThanTheNewest() throws Exception {
        ChannelReceiver receiver = new ChannelReceiver(new DatagramSocket());
        try {
            UnreliableChannel channel = new UnreliableChannel(1, receiver, false);
            // 3 is kept, 1 is older and dropped, 4 is kept, the second 4 is not newer and is
            // dropped, 2 is dropped, and 6 is kept, which leaves 3, 4 and 6.
            for (int sequence : new int[]{3, 1, 4, 4, 2, 6}) {
                Packet p = new Packet();
                p.sequence = sequence;
                channel.enqueue(p);
            }
            List<Packet> out = new ArrayList<>();
            channel.drain(out);
            assertEquals(3, out.size());
            assertEquals(3, out.get(0).sequence);
            assertEquals(4, out.get(1).sequence);
            assertEquals(6, out.get(2).sequence);
        } finally {
            receiver.stop();
        }
    }
}
