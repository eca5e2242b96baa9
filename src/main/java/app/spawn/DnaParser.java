/*
 * Provides static helpers that turn space-separated text into dna data. One helper converts an
 * alternating amount/name list into a flat short array of amounts and dna ids. The other resolves
 * an XML element's text into Unit objects by name.
 */
package app.spawn;

import app.dna.DnaRegistry;
import game.data.Unit;
import com.badlogic.gdx.utils.XmlReader;

public class DnaParser {

  public static short[] parseAmountDnaList(String createWith) {
    String[] parts = createWith.split(" ");
    short[] header = new short[parts.length];
    // At least one amount/name pair is required, so fewer than two tokens throws. For example, "2
    // Tree 1 Apple" becomes [2, id of Tree, 1, id of Apple].
    if (header.length < 2) {
      throw new IllegalStateException("Empty amount/dna list, expected [# dna # dna ...] [2 Tree 1 Apple]");
    }
    // even positions hold amounts, odd positions dna names stored as ids
    for (int i = 0; i < parts.length; i++) {
      String partName = parts[i].trim();
      if (i % 2 == 0) {
        // Short.parseShort throws NumberFormatException for non-numeric amounts or amounts outside
        // the short range.
        header[i] = Short.parseShort(partName);
      } else {
        if (!DnaRegistry.containsName(partName)) {
          throw new IllegalStateException("Can't find dna with name: " + partName);
        }
        // Ids are narrowed to short and so must fit in 16 bits.
        header[i] = (short) DnaRegistry.getByName(partName).id;
      }
    }
    return header;
  }

  public static Unit[] readDnaList(XmlReader.Element attributes) {
    // Names are split on single spaces and are not checked against the registry here, unlike in
    // parseAmountDnaList.
    String[] dnaList = attributes.getText().split(" ");

    Unit[] result = new Unit[dnaList.length];
    for (int i = 0; i < dnaList.length; i++) {
      result[i] = DnaRegistry.getByName(dnaList[i]);
    }
    return result;
  }

}
