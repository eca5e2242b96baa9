package app.game2;

import static org.junit.Assert.assertEquals;

import app.dna.DnaRegistry;
import game.entity.GameObject;
import org.junit.Test;

/** The menu's player unit shows the character's name, or the unit's own name when the name was cleared. */
public class SessionSettingsTest {

    @Test
    public void emptyNameShowsTheUnitsName() {
        DnaRegistry.load("data/config/");
        SessionSettings settings = new SessionSettings();
        settings.unitId = 10;
        settings.name = "";
        // the menu's unit of that type
        GameObject unit = new GameObject();
        unit.definition = DnaRegistry.getById(10);
        settings.apply(unit);
        assertEquals(DnaRegistry.getDisplayName(10), unit.getName());

        settings.name = "Ana";
        settings.apply(unit);
        assertEquals("Ana", unit.getName());

        // an empty rename (RenameWindow stores the field's "") gives back the unit's own name
        unit.charState.name = "";
        assertEquals(DnaRegistry.getDisplayName(10), unit.getName());
    }
}
