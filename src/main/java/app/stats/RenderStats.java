package app.stats;

/** Frame counters of the renderers. */
public class RenderStats {
    /** Draw calls of the entity batch since its last begin. */
    public static int drawCalls;
}
