/*
 * Builds the protocol's serializer table: defaults returns a new array with a new codec in each
 * used slot and null in every other slot. Several data types share a codec class, but each slot
 * gets its own instance.
 */
package app.codec;

import app.data.serial.CounterSerializer;
import app.data.serial.FloatRecordSerializer;
import app.data.serial.IntTripleSerializer;
import app.data.serial.ObjectStateSerializer;
import app.net.Serializer;
import game.codec.AccessDeniedCodec;
import game.codec.AppearanceStateCodec;
import game.codec.BoundsStateCodec;
import game.codec.CharStateCodec;
import game.codec.ChatEventCodec;
import game.codec.DnaStateCodec;
import game.codec.EntryListCodec;
import game.codec.IndexedIdCodec;
import game.codec.IntHolderCodec;
import game.codec.ItemUpdateCodec;
import game.codec.LifeStateCodec;
import game.codec.MarkerCodec;
import game.codec.MoveEventCodec;
import game.codec.ObjectiveEventCodec;
import game.codec.PairUpdateCodec;
import game.codec.PickStateCodec;
import game.codec.PingCodec;
import game.codec.PositionStateCodec;
import game.codec.ReactEventCodec;
import game.codec.ScoreStateCodec;
import game.codec.ScoreUpdateCodec;
import game.codec.SlotStateCodec;
import game.codec.TeamMemberStateCodec;
import game.codec.TeamSummaryCodec;
import game.codec.WorldStateCodec;

/**
 * The serializer table of the game protocol, indexed by data type (0..126). Client (GameSession)
 * and server (GameServer) use the same table, so both sides read each type alike. Each call
 * builds fresh codecs. The dispatcher tables (SpriteRegistry on the client, HandlerRegistry on the
 * server) decide which side handles a type.
 */
public class Codecs {

    public static Serializer<?>[] defaults() {
        // Slots never assigned below stay null: 30, 35 through 99 and 103 through 126. Because
        // client and server share this table, a new type needs only its index assigned here to be
        // read alike on both sides.
        Serializer<?>[] codecs = new Serializer<?>[127];
        codecs[0] = new AccessDeniedCodec();
        codecs[1] = new NestedRecordCodec();
        codecs[2] = new IntValueCodec();
        codecs[3] = new IntRecordCodec();
        // The same codec class also fills slot 100, as ChatEvent covers both chat messages and
        // server text messages.
        codecs[4] = new ChatEventCodec();
        codecs[5] = new ScoreStateCodec();
        codecs[6] = new TeamMemberStateCodec();
        codecs[7] = new BoundsStateCodec();
        codecs[8] = new IntHolderCodec();
        codecs[9] = new DnaStateCodec();
        codecs[10] = new CharStateCodec();
        codecs[11] = new PositionStateCodec();
        codecs[12] = new LifeStateCodec();
        codecs[13] = new PickStateCodec();
        codecs[14] = new SlotStateCodec();
        codecs[15] = new WorldStateCodec();
        codecs[16] = new IndexedIdCodec();
        codecs[17] = new AppearanceStateCodec();
        // Types 18 and 20 both use MoveEventCodec, each with a separate instance.
        codecs[18] = new MoveEventCodec();
        codecs[19] = new ReactEventCodec();
        codecs[20] = new MoveEventCodec();
        codecs[21] = new IntTripleSerializer();
        codecs[22] = new ObjectiveEventCodec();
        codecs[23] = new ObjectStateSerializer();
        codecs[24] = new CounterSerializer();
        // Types 25 and 26 share FloatRecordSerializer as well.
        codecs[25] = new FloatRecordSerializer();
        codecs[26] = new FloatRecordSerializer();
        codecs[27] = new ItemUpdateCodec();
        codecs[28] = new ScoreUpdateCodec();
        // Index 30 is skipped: 29 and 31 both use PairUpdateCodec, and 30 stays null.
        codecs[29] = new PairUpdateCodec();
        codecs[31] = new PairUpdateCodec();
        codecs[32] = new EntryListCodec();
        codecs[33] = new TeamSummaryCodec();
        codecs[34] = new MarkerCodec();
        // Types 100 to 102 sit apart from the game types 0 to 34, with the empty slots between
        // them.
        codecs[100] = new ChatEventCodec();
        codecs[101] = new BooleanValueCodec();
        codecs[102] = new PingCodec();
        return codecs;
    }
}
