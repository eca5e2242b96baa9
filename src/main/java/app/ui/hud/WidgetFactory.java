package app.ui.hud;

import app.game.GameController;
import game.data.Unit;
import game.sprite.UiIcons;
import o1.u_2;
import util.Logger;

public class WidgetFactory {
    public static final c1.b_2 DARKEST = new c1.b_2(0.1f, 0.1f, 0.1f, 1f);
    public static final c1.b_2 DARKER = new c1.b_2(0.2f, 0.2f, 0.2f, 1f);
    public static final c1.b_2 GRAY = new c1.b_2(0.5f, 0.5f, 0.5f, 1f);

    public static final c1.b_2 GREEN = new c1.b_2(0.05f, 0.6f, 0.05f, 1f);
    public static final c1.b_2 GOLD = new c1.b_2(0.75f, 0.6f, 0.15f, 1f);

    public static final c1.b_2 DARK_GREEN = new c1.b_2(0.05f, 0.3f, 0.05f, 1f);
    public static final c1.b_2 DARK_RED = new c1.b_2(0.5f, 0.1f, 0.1f, 1f);
    public static final c1.b_2 RED = new c1.b_2(0.75f, 0.1f, 0.1f, 1f);

    public static final c1.b_2 BLUE = new c1.b_2(0.4f, 0.55f, 0.8f, 1f);
    public static final c1.b_2 LIGHT_BLUE = new c1.b_2(0.6f, 0.75f, 1.0f, 1f);

    public static final c1.b_2 AMBER = new c1.b_2(0.9375f, 0.703125f, 0.1953125f, 1f);

    /**
     * The caller's text goes into the nested m1.f_2 with labelStyleLight. The outer m1.c_2 itself
     * is built with an empty string.
     */
    public static m1.c_2 createTitleLabel(String text) {
        m1.c_2 toggleButton = new m1.c_2("", UiIcons.checkStyleLight);
        toggleButton.x0(GRAY);
        toggleButton.q1(new m1.f_2(text, UiIcons.labelStyleLight)).L(8f);
        return toggleButton;
    }

    public static m1.d_2 createPanel(n1.g_2 panelBackground) {
        m1.d_2 panelContainer = new m1.d_2(panelBackground);
        panelContainer.X0(u_2.c);
        return panelContainer;
    }

    /**
     * GameController.localPlayer and archetype.pathCache must be non-null when this runs. If
     * either is null, this throws NullPointerException.
     */
    public static m1.d_2 createEntityView(Unit archetype) {
        m1.d_2 view = new m1.d_2(GameController.localPlayer.iconFor(archetype));
        view.X0(u_2.c);
        view.O().h(archetype.pathCache.version);
        return view;
    }

    /**
     * A null labelAlign throws NullPointerException at the switch. Any other constant than the
     * three listed, including ones added later, gets labelStyleLight.
     */
    public static m1.f_2 createStyledLabel(String text, Align labelAlign) {
        switch (labelAlign) {
            case LightSmall -> {
                return new m1.f_2(text, UiIcons.labelStyleSmall);
            }
            case Dark -> {
                return new m1.f_2(text, UiIcons.labelStyleMid);
            }
            case DarkSmall -> {
                return new m1.f_2(text, UiIcons.labelStyleSmallAlt);
            }
            default -> {
                return new m1.f_2(text, UiIcons.labelStyleLight);
            }
        }
    }

    public static m1.f_2 createLabel(String text) {
        return new m1.f_2(text, UiIcons.labelStyleBody);
    }

    /**
     * Uses the same style as createLabel. The only difference is the b1(0.45f) call.
     */
    public static m1.f_2 createSmallLabel(String text) {
        m1.f_2 label = new m1.f_2(text, UiIcons.labelStyleBody);
        label.b1(0.45f);
        return label;
    }

    /**
     * The token icon is added before the formatted value, so it comes first in the container.
     */
    public static m1.i_2 createValueBar(float valueAmount) {
        m1.i_2 container = new m1.i_2();
        container.q1(new m1.d_2(UiIcons.tokenIcon)).E(20f).M(5f);
        container.q1(createStyledLabel(Logger.format(valueAmount), Align.LightSmall));
        return container;
    }

    public static m1.g_2 createScrollList(k1.b_2 content) {
        m1.g_2 scrollPane = new m1.g_2(content, UiIcons.smallScrollStyle);
        scrollPane.X1(false);
        scrollPane.O1(false, true);
        scrollPane.V1(true);
        scrollPane.P1(false);
        scrollPane.U1(true);
        scrollPane.M1(false);
        scrollPane.W1(true, false);
        scrollPane.N1(false, true);
        return scrollPane;
    }

}
