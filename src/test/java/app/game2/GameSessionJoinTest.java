package app.game2;

import app.game.GameController;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import game.server.Game;
import net.ixvevel.JoinRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.DatagramSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A client session joins the in-process server over localhost UDP: the join request goes through
 * the codecs, channels and the server's JoinHandler, and the join answer (Lobby, type 3) comes
 * back through the client's dispatcher table to GameSession.
 */
public class GameSessionJoinTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startEngine() {
        System.setProperty("mediation.host", "127.0.0.1");
        app = new HeadlessApplication(new ApplicationAdapter() {});
    }

    @AfterClass
    public static void stopEngine() {
        app.exit();
    }

    @Test
    public void aClientGetsTheJoinAnswerOfTheLocalServer() throws Exception {
        DatagramSocket socket = new DatagramSocket();
        int port = socket.getLocalPort();
        Game.startServer(socket);
        GameSession session = new GameSession(12345);
        GameController.session = session;
        try {
            JoinRequest request = new JoinRequest();
            request.name = "tester";
            request.token = "token-1";
            request.code = "0000";
            session.connect(0, "localhost", port, request);

            long end = System.currentTimeMillis() + 5000;
            while (session.responseCode == 0 && System.currentTimeMillis() < end) {
                Game.server.tick(0.05f);
                session.tick(5f);
                Thread.sleep(20);
            }
            // No world runs yet, so the server answers "loading" (1) with the reason's key.
            assertEquals(1, session.responseCode);
            assertEquals("error.WorldNotStarted", session.errorMessage);
            assertFalse(session.joined);
        } finally {
            session.stop();
            GameController.session = null;
            Game.stopServer();
        }
    }
}
