/*
 * Holds one text string; no methods here act on it.
 */
package game.data;

public class Label {
    public String text;
}
