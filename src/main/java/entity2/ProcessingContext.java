package entity2;

import app.spatial.Mover;
import game.data.Animation;
import game.state.BoundsState;

public class ProcessingContext extends Mover {
    public final BoundsState settings;
    public final Animation model;
    public final Entity stats;

    public boolean dirty;
    /** The same three objects under the names Entity reads them by (final, set once below). */
    public final BoundsState boundsState;
    public final Animation animation;
    public final Entity target;

    public ProcessingContext(BoundsState settings, Animation model, Entity stats) {
        // settings is passed to Mover and also kept here as a field.
        super(settings);
        this.settings = settings;
        this.model = model;
        this.stats = stats;
        // Starts true; nothing in this class sets it back to false.
        this.dirty = true;
        this.boundsState = settings;
        this.animation = model;
        this.target = stats;
    }
}
