/*
 * Runs typed lines through the CommandConsole installed as Logger.commands.
 * GameController.sessionConnection is replaced by a Sender that records each message's data type
 * and payload, reliable or not, into sent. Setup also selects index 7, and teardown resets all
 * three statics so no test leaks them. The tests cover move becoming a MoveEvent, a leading slash
 * becoming a ChatEvent, refusal of unknown words, and a console widget that answers in a
 * MessageLog.
 */
package app.game;

import app.chat.ChatEvent;
import app.console.MessageLog;
import app.event.MoveEvent;
import app.net.Sender;
import app.platform2.HeadlessGdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import fabrica.ge.command.CommandException;
import logging.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Typed commands run through the hub's command runner (Logger.commands = CommandConsole). */
public class CommandConsoleTest {
    private final List<Object[]> sent = new ArrayList<>();

    @Before
    public void connect() {
        Logger.commands = new CommandConsole();
        // The selected index 7 must come back as the id in every message sent.
        GameController.selectedIndex = 7;
        GameController.sessionConnection = new Sender() {
            @Override
            public <T> void send(int dataType, T message) {
                sent.add(new Object[]{dataType, message});
            }

            @Override
            public <T> void sendUnreliable(int dataType, T message) {
                sent.add(new Object[]{dataType, message});
            }
        };
    }

    @After
    public void disconnect() {
        GameController.sessionConnection = null;
        GameController.selectedIndex = -1;
        Logger.commands = null;
    }

    @Test
    public void moveSendsTheTapMoveOfTheSelectedUnit() throws Exception {
        Logger.commands.execute("move 3 4");
        assertEquals(1, sent.size());
        // One message of data type 20 carrying the selected id 7 and the typed coordinates 3 and 4
        // as floats.
        assertEquals(20, sent.get(0)[0]);
        MoveEvent move = (MoveEvent) sent.get(0)[1];
        assertEquals(7, move.id);
        assertEquals(3f, move.x, 0f);
        assertEquals(4f, move.y, 0f);
    }

    @Test
    public void aSlashGoesToTheServerConsole() throws Exception {
        Logger.commands.execute("/kick Bob");
        // The slash is stripped: data type 100 carries chat kind 2 with the text "kick Bob" and
        // the selected id.
        assertEquals(100, sent.get(0)[0]);
        ChatEvent chat = (ChatEvent) sent.get(0)[1];
        assertEquals(2, chat.kind);
        assertEquals("kick Bob", chat.text);
        assertEquals(7, chat.id);
    }

    @Test
    public void anUnknownWordIsRefused() {
        try {
            Logger.commands.execute("fly 1 2");
            fail("no such command");
        } catch (CommandException expected) {
            // The exception message names the unknown word, and nothing is sent.
            assertTrue(expected.getMessage().contains("fly"));
        }
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aLineEnteredInTheConsoleRunsAndIsAnsweredInItsLog() {
        HeadlessGdx.start();
        MessageLog log = new MessageLog();
        // One MessageLog serves as both Logger.log and GameController.profile, so the console's
        // replies can be read from log.lines.
        Logger.log = GameController.profile = log;
        app.console.CommandConsole console = new app.console.CommandConsole(800, 600);
        // A Batch proxy whose every method returns null, so the Stage needs no real renderer.
        Stage stage = new Stage(new ScreenViewport(), (Batch) Proxy.newProxyInstance(
                Batch.class.getClassLoader(), new Class<?>[] {Batch.class}, (proxy, method, args) -> null));
        stage.addActor(console);
        // Opens the console's input so the keys typed below go to its text field.
        console.toggleInput();
        // Each \r ends a line: help lists the commands, and move x fails on its argument, so only
        // log lines result and nothing is sent.
        for (char c : "help\rmove x\r".toCharArray()) {
            stage.keyTyped(c);
        }
        assertTrue(log.lines.contains("say Your message - Sends a message to everyone in the chat"));
        assertTrue(log.lines.contains("Argument 1 is not a number: x"));
        assertTrue(sent.isEmpty());
        // Up recalls the last line that ran; refused lines are not kept.
        console.recallPrevious();
        assertEquals("help", ((TextField) console.findActor("CommandTextField")).getText());
    }
}
