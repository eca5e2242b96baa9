package app.input;

/**
 * What a pick or drag is for: DropTarget.drop and SelectionController.select/beginDrag take it.
 * MOVE moves the picked unit, DROP drops an item, CREATE places a new character, CRAFT picks a
 * recipe card; NONE is no selection.
 */
public enum SelectionMode {
    NONE, MOVE, DROP, CREATE, CRAFT
}
