package app.platform2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.sprite.GameAssets;
import game.sprite.UiIcons;

/**
 * Test support: a headless libGDX whose GL does nothing (every call answers 0), so textures,
 * fonts and widgets can be made; and the game's UI icons and styles loaded from the data.
 */
public final class HeadlessGdx {

    private static boolean started;

    private HeadlessGdx() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Kept apart from the desktop game's preferences (both live under the home folder).
        config.preferencesDirectory = ".prefs-test/";
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        GL20 gl = (GL20) Proxy.newProxyInstance(HeadlessGdx.class.getClassLoader(), new Class<?>[] {GL20.class, GL30.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        if (type == int.class) return 0;
                        if (type == boolean.class) return false;
                        if (type == float.class) return 0f;
                        if (type == long.class) return 0L;
                        if (type == String.class) return "";
                        return null;
                    }
                });
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    /** The atlas, fonts and styles the menus are built from (as SplashScreen loads them). */
    public static synchronized void loadUi() {
        start();
        if (GameAssets.atlas == null) {
            GameAssets.load();
            UiIcons.init(GameAssets.atlas);
        }
    }

    /** The button that holds a label with this text (the translation key: no translation is loaded). */
    public static Actor findButton(Group group, String text) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Button && hasLabel((Button) child, text)) {
                return child;
            }
            if (child instanceof Group) {
                Actor found = findButton((Group) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasLabel(Group group, String text) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Label && text.contentEquals(((Label) child).getText())) {
                return true;
            }
            if (child instanceof Group && hasLabel((Group) child, text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the actor's click listeners as a tap on it does. */
    public static void click(Actor actor) {
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchUp);
        event.setListenerActor(actor);
        event.setTarget(actor);
        for (EventListener listener : actor.getListeners().toArray(EventListener.class)) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(event, 0, 0);
            }
        }
    }
}
