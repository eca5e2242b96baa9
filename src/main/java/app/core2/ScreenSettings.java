package app.core2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;

/**
 * Centralized screen configuration constants and settings.
 */
public class ScreenSettings {
    // Accent color
    public static final Color accentColor = new Color(0.5f, 1f, 0.5f, 1f);

    private static int maxVisibleItems = 100;
    private static int targetFps = 60;

    /**
     * Adjust screen settings based on available screen space.
     */
    public static void adjustForWidth() {
        // Width under 800 lowers the limit to 50. Nothing raises it back to 100 if the width grows
        // later.
        if (Gdx.graphics.getWidth() < 800) {
            maxVisibleItems = 50;
        }
    }
}
