package game.sprite;

import app.game.GameController;
import c1.m_2;
import d1.h_2;

public class GameAssets {

    public static h_2 atlas;
    public static m_2 lightTexture;

    public static void load() {
        atlas = new h_2(GameController.loadConfigFile("data/sprites/DefaultSprites.atlas"));
        lightTexture = new m_2(x0.i_2.e.a("data/textures/light.png"));
        lightTexture.z(m_2.a_2.Nearest, m_2.a_2.Linear);
    }

    public static void dispose() {
        if (atlas != null) {
            atlas.e();
            atlas = null;
        }
        if (lightTexture != null) {
            lightTexture.e();
            lightTexture = null;
        }
    }
}
