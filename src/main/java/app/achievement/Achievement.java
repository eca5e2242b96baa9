/*
 * Builds one achievement definition from an XML element. Its ids and step count come from
 * attributes, and the space-separated dnas list is resolved to numeric DNA ids through
 * DnaRegistry. The on attribute is parsed by ActionCodes into the single reaction code the
 * achievement waits for.
 */
package app.achievement;

import java.util.ArrayList;
import java.util.Arrays;

import com.badlogic.gdx.utils.XmlReader;
import app.dna.DnaRegistry;

import game.util.ActionCodes;

public class Achievement {

    public final String id;
    public final String googleId;

    public final int steps;

    /**
     * Stays empty when the dnas attribute is missing or empty.
     */
    public short[] dnas = new short[0];

    public final byte expectedReaction;

    public Achievement(XmlReader.Element reader) {
        this.id = reader.getAttribute("id");
        this.googleId = reader.getAttribute("googleId");

        this.steps = reader.getIntAttribute("steps", 0);

        String dnaDefinition = reader.getAttribute("dnas", null);
        if (dnaDefinition != null && dnaDefinition.length() > 0) {
            // Names are lowercased before lookup, so dnas="Fire Ice" becomes fire and ice and
            // yields two ids.
            String[] dnaArray = dnaDefinition.toLowerCase().split(" ");
            dnas = new short[dnaArray.length];
            for (int i = 0; i < dnaArray.length; i++) {
                dnas[i] = (short) DnaRegistry.getByName(dnaArray[i]).id;
            }
        }

        String reactionName = reader.getAttribute("on", "None");
        ArrayList<Byte> actions = ActionCodes.parseActions(reactionName);
        // Only the first parsed action is kept, and a value that parses to no action stops
        // construction.
        if (actions.isEmpty()) {
            throw new IllegalStateException("Invalid reaction value for attribute 'on=\"" + reactionName + "\"");
        }

        this.expectedReaction = actions.get(0);
    }

    @Override
    public String toString() {
        return "Achievement{" +
                "id='" + id + '\'' +
                ", googleId='" + googleId + '\'' +
                ", steps=" + steps +
                ", dnas=" + Arrays.toString(dnas) +
                ", expectedReaction=" + expectedReaction +
                '}';
    }
}
