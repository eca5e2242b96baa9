package control;

/** Makes the client-side controller of a unit type (AssetLoader.findAgent; effects.UnitEffects). */
public interface Agent {
    Controller createController();
}
