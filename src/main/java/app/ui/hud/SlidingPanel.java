package app.ui.hud;

import app.game.GameController;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.sprite.UiIcons;

/** Panel overlay; tapping the darkened background or the close button closes the panel. Subclasses are told through onHidden(). */
public abstract class SlidingPanel extends Group {
    /**
     * Only overlay slides. The darkened background and the close button stay in place.
     */
    private final Table overlay;
    private final Button closeButton;
    private boolean shown;

    public SlidingPanel() {
        // Hidden until slideIn, which shows the group only after the overlay has been moved below
        // the screen.
        setVisible(false);

        // Darkened background that also closes the panel.
        Image darken = new Image(UiIcons.whiteIcon);
        darken.setColor(0, 0, 0, 0.5f);
        darken.setFillParent(true);
        darken.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slideOut();
            }
        });
        addActor(darken);

        // Fixed container for content that always fills the screen.
        overlay = new Table();
        overlay.setFillParent(true);
        addActor(overlay);

        // Add close button on top of overlay.
        closeButton = new Button(UiIcons.closeIcon);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slideOut();
            }
        });
        closeButton.setSize(30, 30);
        addActor(closeButton);
    }

    /**
     * Returns 0 when there is no stage, so sizes and slide distances become 0.
     */
    private float getMapHeight() {
        Stage stage = GameController.screenManager.getStage();
        if (stage == null) {
            return 0;
        }
        return stage.getHeight();
    }

    private float getMapWidth() {
        Stage stage = GameController.screenManager.getStage();
        if (stage == null) {
            return 0;
        }
        return stage.getWidth();
    }

    /**
     * Slides the overlay down one stage height in 0.1 s, then hides the group and calls onHidden.
     * Each call queues its own slide, so onHidden can run more than once.
     */
    public void slideOut() {
        overlay.addAction(Actions.sequence(Actions.moveTo(0, -getMapHeight(), 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                        onHidden();
                    }
                })));
    }

    /** Slide panel is hidden. */
    protected void onHidden() {
    }

    /**
     * Moves the overlay below the screen before making the group visible, then slides it to 0,0 in
     * 0.1 s.
     */
    public void slideIn() {
        // Layout runs only on the first call. Later calls keep the sizes taken then, even if the
        // stage has changed since.
        if (!shown) {
            shown = true;
            // Layout the overlay and button.
            setBounds(0, 0, getMapWidth(), getMapHeight());
            // The close button sits 30 units in from the top-right corner. On an 800-wide stage, x
            // = 800 - 30 - 30 = 740.
            closeButton.setPosition(getMapWidth() - closeButton.getWidth() - 30, getMapHeight() - closeButton.getHeight() - 30);
            layoutContent(overlay);
        }
        // Move into view.
        overlay.addAction(Actions.sequence(Actions.moveTo(0, -getMapHeight()),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(true);
                    }
                }),
                Actions.moveTo(0, 0, 0.1f)
        ));
    }

    // ---- The names callers use for slideIn and slideOut.

    public void open() {
        slideIn();
    }

    public void show() {
        slideIn();
    }

    public void close() {
        slideOut();
    }

    /**
     * Slides in when hidden, out when shown (the minimap button on SlotPanel).
     */
    public void toggle() {
        if (isVisible()) {
            slideOut();
        } else {
            slideIn();
        }
    }

    /**
     * Called once, on the first slideIn, after the panel bounds are set.
     */
    protected abstract void layoutContent(Table overlay);
}
