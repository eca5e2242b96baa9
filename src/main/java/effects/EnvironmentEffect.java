package effects;

import com.badlogic.gdx.utils.Array;

/** The emissions of one environment condition (game.xml `environment/fx`) and its terrain texture set. */
public class EnvironmentEffect {
    /** Folder name under data/terrain/ of the ground textures ("default"). */
    public String terrainType;
    public final Array<EmitterDef> emitters = new Array<>();

    public void add(EmitterDef emitter) {
        emitters.add(emitter);
    }
}
