/*
 * Holds one spawn definition read from an XML element. Its candidate dnas come from the
 * space-separated dna attribute. Position, health, stamina, chance, rotation, deployed and
 * createWith are optional attributes that override the field defaults. pickDna returns one of the
 * candidates chosen at random.
 */
package app.spawn;

import app.dna.DnaRegistry;
import math.GameMath;
import game.data.Unit;
import com.badlogic.gdx.utils.XmlReader;

public class SpawnEntry {
  public float x = 0;
  public float y = 0;
  public float health = -1;
  public float stamina = -1;
  public int rotation = 0;
  public boolean deployed = false;
  public Unit[] dnas;
  /**
   * Optional amount/dna id pairs of dnas to create with this dna.
   */
  public short[] createWithIds = new short[0];
  public float chance = 100f;

  public SpawnEntry(XmlReader.Element e) {
    String[] array = e.getAttribute("dna").split(" ");
    dnas = new Unit[array.length];
    for (int i = 0; i < array.length; i++) {
      dnas[i] = DnaRegistry.getByName(array[i]);
    }
    if (dnas.length == 0) {
      throw new IllegalStateException("Missing DNA in el " + e);
    }

    // Each field's current value is passed as the fallback, so a missing attribute keeps the
    // default, such as -1 for health and stamina or 100 for chance.
    x = e.getFloatAttribute("x", x);
    y = e.getFloatAttribute("y", y);
    health = e.getFloatAttribute("health", health);
    stamina = e.getFloatAttribute("stamina", stamina);
    chance = e.getFloatAttribute("chance", chance);
    rotation = e.getIntAttribute("rotation", rotation);
    deployed = e.getBooleanAttribute("deployed", deployed);
    // createWith is optional; without it createWithIds stays an empty array rather than null.
    String createWith = e.getAttribute("createWith", null);
    if (createWith != null) {
      createWithIds = DnaParser.parseAmountDnaList(createWith);
    }
  }

  public Unit pickDna() {
    // Indexes from 0 to dnas.length - 1, so a single-dna entry always returns that dna.
    return dnas[GameMath.randomInt(0, dnas.length - 1)];
  }

}
