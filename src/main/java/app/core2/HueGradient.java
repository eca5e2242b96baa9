package app.core2;

import com.badlogic.gdx.graphics.Color;

/**
 * Interpolates between theme colors based on global hue value
 * Creates smooth color transitions throughout the hue cycle
 */
public class HueGradient {
    // Theme definitions
    static final Color darkNight = new Color(0f, 0f, 0.01f, 0.05f);
    static final Color deepNight = new Color(0f, 0f, 0.005f, 0.025f);
    static final Color violet = new Color(0.4f, 0.071f, 0.2f, 0.9f);
    static final Color slate = new Color(0.1f, 0.1f, 0.1f, 1f);
    static final Color plum = new Color(0.25f, 0.126f, 0.3f, 0.8f);
    static final Color ember = new Color(0.3f, 0.1f, 0.15f, 0.2f);
    static final Color ocean = new Color(0f, 0.3f, 0.6f, 0.5f);
    static final Color rose = new Color(0.5f, 0.2f, 0.2f, 0.5f);

    /**
     * Interpolate colors based on hue (hue / 360 selects the transition)
     * Updates output color directly by modifying the channels of out0
     *
     * Color timeline (hue / 360):
     * 0-0.8:   darkNight → deepNight
     * 0.8-1:   deepNight → violet
     * 1-2:     violet → slate
     * 2-3:     slate → plum
     * 3-3.2:   plum → ember
     * 3.2 and above: ember → darkNight
     */
    public static void blendByHue(Color out0, float hue) {
        // Hue is measured in whole turns of 360, and the timeline runs past one turn. For example,
        // hue 540 gives 1.5, halfway from violet to slate.
        float percentage = hue / 360f;

        Color a, b;
        float t;  // Interpolation factor

        // Map percentage to color transitions
        if (percentage < 0.8f) {
            // darkNight → deepNight
            a = darkNight;
            b = deepNight;
            // 1.25 is 1 / 0.8, so t runs from 0 to 1 across the 0.8-wide first segment.
            t = percentage * 1.25f;
        } else if (percentage < 1.0f) {
            // deepNight → violet
            a = deepNight;
            b = violet;
            // The segment is 0.2 wide, so the factor is 5. For example, 0.9 gives t = 0.5.
            t = (percentage - 0.8f) * 5.0f;
        } else if (percentage < 2.0f) {
            // violet → slate
            a = violet;
            b = slate;
            t = (percentage - 1.0f) / 1.0f;
        } else if (percentage < 3.0f) {
            // slate → plum
            a = slate;
            b = plum;
            t = (percentage - 2.0f) / 1.0f;
        } else if (percentage < 3.2f) {
            // plum → ember
            a = plum;
            b = ember;
            t = (percentage - 3.0f) * 5.0f;
        } else {
            // ember → darkNight
            a = ember;
            b = darkNight;
            // t reaches 1, fully darkNight, at percentage 4.0 (hue 1440); t is not clamped.
            t = (percentage - 3.2f) * 1.25f;
        }

        // Interpolate each color channel
        float invT = 1f - t;
        // Channels of out0 are overwritten in place, so no new skin is allocated per call.
        out0.r = a.r * invT + b.r * t;
        out0.g = a.g * invT + b.g * t;
        out0.b = a.b * invT + b.b * t;
        out0.a = a.a * invT + b.a * t;
    }
}
