package media;

import utils.Resource;

/**
 * A Resource that turns a float position into a long through positionAt.
 */
public interface PositionSource extends Resource {
    void prepare();
    @Override
    void dispose();
    long positionAt(float position);
}
