package app.platform2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;

import app.game.GameController;
import app.game2.GameSession;
import app.net.dispatch.GameStateDispatcher;
import app.mediation.MediationClient;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import net.ixvevel.Identified;
import net.ixvevel.JoinRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The screen manager: the menu is kept while a game runs, and the game returns to it when the session stops. */
public class PridanixGameTest {

    /** A screen that counts what the manager does to it. */
    static class CountingScreen extends ScreenAdapter {
        int shown, hidden, disposed;

        @Override
        public void show() {
            shown++;
        }

        @Override
        public void hide() {
            hidden++;
        }

        @Override
        public void dispose() {
            disposed++;
        }
    }

    /** Makes counting screens; its menu keeps itself on show, as MainMenuScreen does. */
    static class TestGame extends PridanixGame {
        final CountingScreen menu = new CountingScreen() {
            @Override
            public void show() {
                super.show();
                push(this);
            }
        };
        final CountingScreen play = new CountingScreen();

        @Override
        protected com.badlogic.gdx.Screen createScreen(ScreenType type) {
            return type == ScreenType.GAME ? play : menu;
        }
    }

    private Application realApp;
    private int exits, posted;

    @Before
    public void setUp() {
        HeadlessGdx.start();
        realApp = Gdx.app;
        // Records exit() instead of ending the headless application.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("exit")) {
                            exits++;
                            return null;
                        }
                        // The stopped session's notice would pop another test's screen later.
                        if (method.getName().equals("postRunnable")) return posted++;
                        return method.invoke(realApp, args);
                    }
                });
        GameController.analytics = new EventLog();
    }

    @After
    public void tearDown() {
        Gdx.app = realApp;
    }

    @Test
    public void sessionStopReturnsToTheMenu() {
        TestGame game = new TestGame();
        GameController.screenManager = game;
        CountingScreen splash = new CountingScreen();
        game.setScreen(splash);

        game.show(PridanixGame.ScreenType.MAIN);
        assertSame(game.menu, game.getScreen());
        assertEquals(1, splash.disposed);

        game.switchScreen(PridanixGame.ScreenType.GAME);
        assertSame(game.play, game.getScreen());
        assertEquals(1, game.menu.hidden);
        assertEquals(0, game.menu.disposed);

        GameController.onSessionStopped();
        assertSame(game.menu, game.getScreen());
        assertEquals(2, game.menu.shown);
        assertEquals(1, game.play.disposed);
        assertEquals(0, game.menu.disposed);
    }

    @Test
    public void backLeavesTheGameThenEndsTheProgram() {
        TestGame game = new TestGame();
        game.show(PridanixGame.ScreenType.MAIN);
        game.switchScreen(PridanixGame.ScreenType.GAME);

        game.back();
        assertSame(game.menu, game.getScreen());
        assertEquals(1, game.play.disposed);
        assertEquals(0, exits);

        game.back();
        assertEquals(1, exits);
        assertSame(game.menu, game.getScreen());
    }

    @Test
    public void popWithNoMenuKeptShowsANewMenu() {
        TestGame game = new TestGame();
        CountingScreen other = new CountingScreen();
        game.setScreen(other);
        game.popScreen();
        assertSame(game.menu, game.getScreen());
        assertEquals(1, other.disposed);
        assertTrue(game.getStage() == null);
    }

    /** The server's stop lets each player go (type 2 with his own unit): the session stops and posts its notice. */
    @Test
    public void theServersLeaveStopsTheSession() throws Exception {
        GameController.session = new GameSession(1);
        JoinRequest request = new JoinRequest();
        request.name = request.token = request.code = "t";
        GameController.session.connect(0, "localhost", 9, request);
        Thread.sleep(200); // the heartbeat loop has begun
        GameController.selectedIndex = 7;
        new GameStateDispatcher().dispatch(null, null, new Identified(7));
        for (int i = 0; i < 300 && posted == 0; i++) Thread.sleep(10);
        GameController.session = null;
        GameController.selectedIndex = -1;
        assertEquals(1, posted);
    }

    /** Closing the window ends the program: no thread of the session, the peer socket or the mediation client stays. */
    @Test
    public void disposeStopsTheNetworkThreads() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        GameController.getPeerSocket();
        MediationClient client = GameController.startMediation();
        while (!client.isRunning()) Thread.sleep(10);
        GameController.session = new GameSession(1);
        JoinRequest request = new JoinRequest();
        request.name = request.token = request.code = "t";
        GameController.session.connect(0, "localhost", 9, request);
        Thread.sleep(200); // the heartbeat loop has begun
        new TestGame().dispose();
        GameController.session = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(3000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }
}
