package app.ui.hud;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.sprite.UiIcons;

public class FollowingTooltip extends Image {

    /**
     * Temp vector.
     */
    final static Vector2 tmpVec = new Vector2();
    /**
     * Target actor.
     */
    public Actor target;
    /**
     * Animation counter.
     */
    private float wobble;

    public FollowingTooltip() {
        super(UiIcons.handPointIcon);
        setSize(50, 50);
        setOrigin(50 / 2, 50 / 2);
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Without a parent or a target, the tooltip stays where it last was.
        if (!hasParent())
            return;
        if (target == null)
            return;
        // Compute the target's stage coordinates.
        target.localToStageCoordinates(tmpVec.set(0, 0));
        // Aims at the horizontal centre of the target, 15 units below its top edge.
        float x = tmpVec.x + target.getWidth() / 2 - getWidth() / 2;
        float y = tmpVec.y + target.getHeight() - 15;
        float offset = MathUtils.sin(wobble += delta * 3) * 3;
        // Covers 10 * delta of the gap each frame, about a sixth at 60 fps, so it trails the
        // target.
        x = getX() + (x - getX()) * delta * 10;
        y = getY() + (y - getY()) * delta * 10;
        // The bob offset is added after clamping, so the tooltip can go up to 3 units past the
        // stage edge.
        x = MathUtils.clamp(x, 0, getStage().getWidth() - getWidth());
        y = MathUtils.clamp(y, 0, getStage().getHeight() - getHeight());
        setPosition(x, y + offset);
    }

    /** The text the hand points out (MainMenuScreen: the player's display name). */
    public String text;

    /**
     * Keeps the text and shows the hand while there is one (MainMenuScreen sets the player's name,
     * so the hand points at the player's button).
     */
    public void setText(String text) {
        this.text = text;
        setVisible(text != null && !text.isEmpty());
    }
}
