/*
 * Static helpers that build the scene2d widgets used by the HUD, each applying a style from
 * UiIcons and a fixed layout so panels match. The Color constants are mutable public objects:
 * setColor copies their values into a widget, but changing a constant itself affects every widget
 * built from it afterwards. No other state is kept, so the methods can be called in any order.
 */
package app.ui.hud;

import app.game.GameController;
import game.data.Unit;
import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import logging.Logger;

public class WidgetFactory {
    public static final Color DARKEST = new Color(0.1f, 0.1f, 0.1f, 1f);
    public static final Color DARKER = new Color(0.2f, 0.2f, 0.2f, 1f);
    public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1f);

    public static final Color GREEN = new Color(0.05f, 0.6f, 0.05f, 1f);
    public static final Color GOLD = new Color(0.75f, 0.6f, 0.15f, 1f);

    public static final Color DARK_GREEN = new Color(0.05f, 0.3f, 0.05f, 1f);
    public static final Color DARK_RED = new Color(0.5f, 0.1f, 0.1f, 1f);
    public static final Color RED = new Color(0.75f, 0.1f, 0.1f, 1f);

    public static final Color BLUE = new Color(0.4f, 0.55f, 0.8f, 1f);
    public static final Color LIGHT_BLUE = new Color(0.6f, 0.75f, 1.0f, 1f);

    public static final Color AMBER = new Color(0.9375f, 0.703125f, 0.1953125f, 1f);

    /** Accent for what needs the player's eye: the compass needle, an unclaimed reward, own rows. */
    public static final Color HIGHLIGHT = new Color(AMBER);

    /**
     * Builds a CheckBox whose own text is empty; the title is added as a separate Label cell 8
     * pixels to the right of the box, and the whole control is tinted GRAY.
     */
    public static CheckBox createTitleLabel(String text) {
        CheckBox toggleButton = new CheckBox("", UiIcons.checkStyleLight);
        toggleButton.setColor(GRAY);
        toggleButton.add(new Label(text, UiIcons.labelStyleLight)).spaceLeft(8f);
        return toggleButton;
    }

    public static Image createPanel(Drawable panelBackground) {
        Image panelContainer = new Image(panelBackground);
        // Scaling.contain keeps the drawable's aspect ratio and fits it inside the image bounds.
        panelContainer.setScaling(Scaling.contain);
        return panelContainer;
    }

    /**
     * The icon comes from the local player's iconFor, so GameController.localPlayer must be set
     * before this is called.
     */
    public static Image createEntityView(Unit archetype) {
        Image view = new Image(GameController.localPlayer.iconFor(archetype));
        view.setScaling(Scaling.contain);
        // Tints the image with the unit's events.color int, which Color.set(int) reads as packed
        // RGBA8888.
        view.getColor().set(archetype.events.color);
        return view;
    }

    public static Label createStyledLabel(String text, Align labelAlign) {
        // Any constant without its own case gets labelStyleLight; a null labelAlign throws
        // NullPointerException from the switch.
        switch (labelAlign) {
            case LightSmall -> {
                return new Label(text, UiIcons.labelStyleSmall);
            }
            case Dark -> {
                return new Label(text, UiIcons.labelStyleMid);
            }
            case DarkSmall -> {
                return new Label(text, UiIcons.labelStyleSmallAlt);
            }
            default -> {
                return new Label(text, UiIcons.labelStyleLight);
            }
        }
    }

    /** An icon image (ScoreboardPanel): createPanel. */
    public static Image createIcon(Drawable icon) {
        // Icons therefore get the same Scaling.contain fit as panels.
        return createPanel(icon);
    }

    /** createLabel's text in the HIGHLIGHT colour (the local player's scoreboard row). */
    public static Label highlightLabel(String text) {
        Label label = createLabel(text);
        // setColor copies HIGHLIGHT's values, so the label can be recoloured later without
        // changing the constant.
        label.setColor(HIGHLIGHT);
        return label;
    }

    public static Label createLabel(String text) {
        return new Label(text, UiIcons.labelStyleBody);
    }

    public static Label createSmallLabel(String text) {
        Label label = new Label(text, UiIcons.labelStyleBody);
        // Same body style as createLabel, drawn at 0.45 of its font size.
        label.setFontScale(0.45f);
        return label;
    }

    public static Table createValueBar(float valueAmount) {
        Table container = new Table();
        // A 20 by 20 token icon with 5 pixels of space after it, followed by the formatted amount
        // in the LightSmall style.
        container.add(new Image(UiIcons.tokenIcon)).size(20f).spaceRight(5f);
        container.add(createStyledLabel(Logger.format(valueAmount), Align.LightSmall));
        return container;
    }

    public static ScrollPane createScrollList(Actor content) {
        // Set up for vertical lists: horizontal scrolling is off, only the y axis overscrolls and
        // stays scrollable even when the content fits, and the scrollbar is always shown over the
        // content, never fades and ignores touches on the bar itself.
        ScrollPane scrollPane = new ScrollPane(content, UiIcons.smallScrollStyle);
        scrollPane.setSmoothScrolling(false);
        scrollPane.setOverscroll(false, true);
        scrollPane.setScrollbarsVisible(true);
        scrollPane.setScrollBarTouch(false);
        scrollPane.setScrollbarsOnTop(true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setForceScroll(false, true);
        return scrollPane;
    }

}
