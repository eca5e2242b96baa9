package androidlauncher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * libGDX's AndroidGraphics under Robolectric, which has no EGL: the device is taken to offer
 * OpenGL ES 2.0, so the backend builds its view as on a phone. Nothing is ever drawn (no surface
 * comes under Robolectric, so the game's create never runs).
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
