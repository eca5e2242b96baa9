/*
 * Abstract base for menu screens. Each one owns a Stage that plays the click sound for buttons and
 * sends key code 4 to the subclass's onBack. show makes the stage the input processor. render
 * clears, acts and draws the stage, then starts the music named by title once and keeps updating
 * sound. Subclasses fill the stage and implement onBack.
 */
package app.join;

import app.game.GameController;
import app.sound.Sounds;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

public abstract class MenuScreen implements Screen {

    public String title = "Menu";
    public final Stage stage;

    private boolean musicStarted = false;

    public MenuScreen() {
        stage = new Stage(new ExtendViewport(1000, GameController.defaultSpeed));
        stage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getTarget() instanceof Button) {
                    Sounds.playClick();
                }
            }
        });
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // 4 is the back key
                if (keycode == 4) {
                    onBack();
                }
                // Returning the superclass result leaves the key event unhandled, so other
                // listeners still see it.
                return super.keyDown(event, keycode);
            }
        });
    }

    protected abstract void onBack();

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
        // Setting title to null turns off both the music and Sounds.update. musicStarted limits
        // playMusic to the first frame with a title, so changing title afterwards does not restart
        // the music.
        if (title != null) {
            if (!musicStarted) {
                musicStarted = true;
                Sounds.playMusic(title, true);
            }
            Sounds.update(delta);
        }
    }

    @Override
    public void dispose() {
        disposeStage();
    }

    public void disposeStage() {
        stage.dispose();
    }
}
