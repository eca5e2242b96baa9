package app.platform2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;
import java.util.Set;

import app.game.GameController;
import app.game2.GameSession;
import app.mediation.MediationClient;
import app.net.dispatch.GameStateDispatcher;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import net.ixvevel.Identified;
import net.ixvevel.JoinRequest;
import org.junit.Test;

/** The session's end: the server's leave stops it, and closing the window stops what the game started. */
public class PridanixGameTest {

    /** The server's stop lets each player go (type 2 with his own unit): the session stops and posts its notice. */
    @Test
    public void theServersLeaveStopsTheSession() throws Exception {
        HeadlessGdx.start();
        Application app = Gdx.app;
        final int[] posted = new int[1];
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
                (p, m, a) -> m.getName().equals("postRunnable") ? posted[0]++ : m.invoke(app, a));
        GameController.analytics = new EventLog();
        GameController.session = new GameSession(1);
        JoinRequest request = new JoinRequest();
        request.name = request.token = request.code = "t";
        GameController.session.connect(0, "localhost", 9, request);
        Thread.sleep(200); // the heartbeat loop has begun
        GameController.selectedIndex = 7;
        new GameStateDispatcher().dispatch(null, null, new Identified(7));
        for (int i = 0; i < 300 && posted[0] == 0; i++) Thread.sleep(10);
        GameController.session = null;
        GameController.selectedIndex = -1;
        Gdx.app = app;
        assertEquals(1, posted[0]);
    }

    /** Closing the window ends the program: no thread of the session, the peer socket or the mediation client stays. */
    @Test
    public void disposeStopsTheNetworkThreads() throws Exception {
        HeadlessGdx.start();
        Application app = Gdx.app;
        // The stopped session's notice is posted to a program that has ended: it never runs.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
                (p, m, a) -> m.getName().equals("postRunnable") ? null : m.invoke(app, a));
        GameController.analytics = new EventLog();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        GameController.getPeerSocket();
        MediationClient client = GameController.startMediation();
        while (!client.isRunning()) Thread.sleep(10);
        GameController.session = new GameSession(1);
        JoinRequest request = new JoinRequest();
        request.name = request.token = request.code = "t";
        GameController.session.connect(0, "localhost", 9, request);
        Thread.sleep(200); // the heartbeat loop has begun
        new PridanixGame().dispose();
        GameController.session = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(3000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }
}
