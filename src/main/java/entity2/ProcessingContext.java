package entity2;

import app.spatial.Mover;
import game.data.Animation;
import game.state.BoundsState;

public class ProcessingContext extends Mover {
    public final BoundsState settings;
    public final Animation model;
    public final Entity stats;

    public boolean active;

    public ProcessingContext(BoundsState settings, Animation model, Entity stats) {
        // settings is passed to Mover and also kept here as a field.
        super(settings);
        this.settings = settings;
        this.model = model;
        this.stats = stats;
        // Starts true; nothing in this class sets it back to false.
        this.active = true;
    }
}
