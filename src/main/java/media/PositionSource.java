/*
 * Disposable source that maps a float position to a long value.
 */
package media;

import com.badlogic.gdx.utils.Disposable;

public interface PositionSource extends Disposable {
    void prepare();
    @Override
    void dispose();
    long positionAt(float position);
}
