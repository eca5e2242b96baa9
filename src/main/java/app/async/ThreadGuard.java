package app.async;

/** Checks on which thread a call runs (HttpGetRequest: blocking I/O). */
public class ThreadGuard {
    /** Throws when called on the libGDX render thread, which must not block. */
    public static void assertBackgroundThread() {
        if (com.badlogic.gdx.Gdx.app != null && isRenderThread()) {
            throw new IllegalStateException("Must not be called on the render thread");
        }
    }

    private static boolean isRenderThread() {
        String name = Thread.currentThread().getName();
        return name.startsWith("GLThread")
                || (name.contains("main") && Thread.currentThread().getId() == 1);
    }
}
