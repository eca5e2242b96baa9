/*
 * Plays out multiplayer rules between two recorded clients through HandlerRegistry's message
 * table. join sends a JoinRequest as type 1 and returns the type 3 Lobby answer, team sends a
 * TeamSummary as type 33, and tick runs one world update so roster changes are pushed out.
 * startWorld rebuilds the Coast world and clears entities and flags before every test. The tests
 * cover a ban refusing a rejoin, the team lifecycle, picks reported only to the picker, chat
 * relay, server commands and a renamed sign.
 */
package server.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.assets.TerrainCache;
import app.chat.ChatEvent;
import app.dna.DnaRegistry;
import app.event.ActEvent;
import app.event.ObjectiveEvent;
import app.game.CommandConsole;
import app.net.Dispatcher;
import app.net.Packet;
import app.team.Team;
import app.team.TeamMemberState;
import app.team.TeamSummary;
import app.world.World2;
import entity2.Entity;
import game.server.Game;
import game.state.CharState;
import game.state.DnaState;
import game.world.WorldConfig;
import logging.Logger;
import net.ixvevel.JoinRequest;
import net.ixvevel.Lobby;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import server.dispatch.HandlerRegistryTest.Client;
import storage.DesktopStorage;

/** Host admin, teams and events among two players, through the server's own message table. */
public class MultiplayerRulesTest {

    @ClassRule
    public static final TemporaryFolder saves = new TemporaryFolder();

    /**
     * Built per test instance, and JUnit creates a new instance for each test.
     */
    private final Dispatcher<?>[] handlers = HandlerRegistry.createHandlers();

    @AfterClass
    public static void workingFolderAgain() {
        Logger.source = new DesktopStorage();
    }

    @Before
    public void startWorld() throws Exception {
        TerrainCache.initialize();
        Logger.source = new DesktopStorage(saves.newFolder());
        Game.serverAddress = "pridanix/data/";
        Game.entities.clear();
        Game.gameState.maxPlayers = 8;
        // Reset along with the entities and maxPlayers so that no game state carries over between
        // tests.
        Game.gameState.flags = 0;
        Game.world = new World2(new WorldConfig("Coast"));
        Game.world.initialize();
    }

    private Lobby join(Client client, int peer, String token) {
        Packet packet = new Packet();
        // The peer id keys this client's slot, and the token also serves as the player's name.
        packet.messageId = peer;
        JoinRequest request = new JoinRequest();
        request.token = token;
        request.name = token;
        request.dna = 10;
        HandlerRegistryTest.dispatch(handlers, 1, client, packet, request);
        return (Lobby) client.last(3);
    }

    /** A game-loop pass: rosters changed since the last pass reach the players (refreshTeams). */
    private static void tick() {
        Game.world.update(0.1f);
    }

    /** A team request (TeamScreen, TeamEditorPanel) a little after the last pass, as in the game. */
    private void team(Client client, Entity sender, int op, Team team, Entity target, int role) throws Exception {
        Thread.sleep(5);
        TeamSummary summary = new TeamSummary();
        summary.id = sender.id;
        // The TeamSummary fields carry the request: flags holds the operation, score the target's
        // id and level the role.
        summary.flags = (short) op;
        summary.team = team;
        summary.score = target.id;
        summary.level = (byte) role;
        HandlerRegistryTest.dispatch(handlers, 33, client, new Packet(), summary);
    }

    @Test
    public void aBannedPlayerIsRefusedOnRejoinAndARemovedOneLeavesTheHostList() {
        Client host = new Client();
        Client guest = new Client();
        join(host, 1, "host");
        // A join answer carries the new player's id in amount.
        Entity player = Game.getPlayer(join(guest, 2, "guest").amount);
        assertTrue(Game.world.players.list.contains(player));

        // Flag value 2 is the ban that the server checks on a rejoin.
        player.charState.flags = 2; // the host's ban (HostWindow.setPlayerFlag)
        // The entity remains in the world after its player leaves, so the rejoin under the same
        // token meets the banned player.
        Game.entities.removePlayer(2); // the guest leaves
        Client again = new Client();
        Lobby answer = join(again, 3, "guest");
        // kind 3 is a refusal, with the reason key in detail; the banned entity stays
        // unauthorized.
        assertEquals("refused", 3, answer.kind);
        assertEquals("error.Banned", answer.detail);
        assertFalse(player.authorized);

        player.authState = null; // the host's remove
        // Clearing authState and marking the entity removed takes effect on the next pass, which
        // drops it from the player list.
        player.markRemoved();
        tick();
        assertFalse(Game.world.players.list.contains(player));
    }

    @Test
    public void aTeamlessPlayerIsInvitedJoinsIsPromotedAndRemoved() throws Exception {
        Client host = new Client();
        Client guest = new Client();
        Entity owner = Game.getPlayer(join(host, 1, "host").amount);
        Entity other = Game.getPlayer(join(guest, 2, "guest").amount);
        Team team = new Team();
        team.handle = "wolves";
        // Operation 1 founds the team, and the founder's charState.target becomes the new team id,
        // which is positive on success.
        team(host, owner, 1, team, owner, 0);
        int teamId = owner.charState.target;
        assertTrue("founded", teamId > 0);
        assertTrue(owner.charState.isModeActive());

        // Operation 3 invites the other player; the roster reaches the clients only after a tick.
        team(host, owner, 3, team, other, 0);
        tick();
        TeamMemberState invite = (TeamMemberState) guest.last(6);
        assertEquals("the invitee is offered Join (TeamScreen: 3 or 1)", 3, invite.memberFlags);
        assertTrue(((TeamMemberState) host.last(6)).isInvited(other.id));

        // Operation 7 with role 2 accepts the invite. Membership shows at once, while the roster
        // with two members and no invites arrives after the next tick.
        team(guest, other, 7, team, other, 2);
        assertEquals("joined", teamId, other.charState.target);
        tick();
        TeamMemberState roster = (TeamMemberState) host.last(6);
        assertEquals("two members", 2, roster.teamSize);
        assertEquals("no invites left", 0, roster.invitedMemberIds.size);

        // A second operation 1 from a member leaves its target on the first team.
        team(guest, other, 1, new Team(), other, 0);
        assertEquals("a member founds no second team", teamId, other.charState.target);

        // Operation 6 with role 1 promotes the member. Operation 4 then removes it, setting target
        // to -1 and dropping it from the scheduler's team.
        team(host, owner, 6, team, other, 1);
        assertTrue("promoted", other.charState.isModeActive());
        team(host, owner, 4, team, other, 0);
        assertEquals("removed", -1, other.charState.target);
        assertNull(Game.scheduler.getTeam(teamId).getMember(other.id));
    }

    @Test
    public void aPickIsReportedOnlyToThePicker() {
        Client picking = new Client();
        Client other = new Client();
        Entity picker = Game.getPlayer(join(picking, 1, "picker").amount);
        join(other, 2, "other");
        // The wood is spawned on the picker's own position, and one update runs before the pick is
        // sent.
        Entity wood = Game.world.entities.spawnAt(DnaRegistry.getByName("Wood"), picker.getPosX(), picker.getPosY());
        Game.world.update(0.1f);

        // Action 2 on the wood's id is the pick. Up to 50 updates of 0.1 run until the picker
        // receives a type 22 event.
        ActEvent pick = new ActEvent(picker.id, (short) 2, wood.id);
        HandlerRegistryTest.dispatch(handlers, 21, picking, new Packet(), pick);
        for (int i = 0; i < 50 && picking.last(22) == null; i++) {
            Game.world.update(0.1f);
        }
        ObjectiveEvent event = (ObjectiveEvent) picking.last(22);
        assertNotNull("the picker's logbook hears of the pick", event);
        assertEquals(picker.id, event.id);
        // The other client receives no type 22 message at all.
        assertNull("the other player's does not", other.last(22));
    }

    /** The chat panel's line (type 4) goes through the server to the other player. */
    @Test
    public void aChatLineIsRelayedToTheOtherPlayer() {
        Client ann = new Client();
        Client bob = new Client();
        ChatEvent chat = new ChatEvent();
        chat.id = join(ann, 1, "ann").amount;
        join(bob, 2, "bob");
        chat.text = "hello";
        Packet packet = new Packet();
        // The packet type matches handler slot 4.
        packet.dataType = 4;
        HandlerRegistryTest.dispatch(handlers, 4, ann, packet, chat);
        assertEquals("hello", ((ChatEvent) bob.last(4)).text);
    }

    /** A console line starting with "/" runs on the server (SudoHandler); a refused one is answered to its sender. */
    @Test
    public void aServerCommandIsAnswered() {
        // A fresh CommandConsole, in which fly is expected to be unknown, so the refusal text
        // comes back to the sender on type 100.
        Logger.commands = new CommandConsole();
        Client host = new Client();
        ChatEvent line = new ChatEvent();
        line.id = join(host, 1, "host").amount;
        line.text = "fly 1 2";
        HandlerRegistryTest.dispatch(handlers, 100, host, new Packet(), line);
        assertEquals("Unknown command: fly", ((ChatEvent) host.last(100)).text);
    }

    /** A Sign's new name (RenameWindow) is kept by the server; the Book and the Map (minimap) near the player reach its client. */
    @Test
    public void aRenamedSignKeepsItsNameAndTheBookAndMapReachThePlayer() {
        Client client = new Client();
        Entity player = Game.getPlayer(join(client, 1, "ann").amount);
        // Spawned one tile beside the player.
        Entity sign = Game.world.spawnEntity(DnaRegistry.getByName("Sign"), player.getPosX() + 1, player.getPosY());
        CharState name = new CharState();
        name.id = sign.id;
        name.name = "Camp";
        // Type 10 carries the new name in a CharState that holds the sign's id; the name is
        // checked after a tick.
        HandlerRegistryTest.dispatch(handlers, 10, client, new Packet(), name);
        tick();
        assertEquals("Camp", sign.charState.name);
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Collects the DNA names of every DnaState sent to this client, from the join through the
        // tick.
        for (Object o : client.sent) {
            if (o instanceof DnaState) seen.add(((DnaState) o).dna.name);
        }
        assertTrue(seen.toString(), seen.contains("Book") && seen.contains("Map"));
    }
}
