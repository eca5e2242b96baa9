/*
 * A mutable pair of a name and a count, with public fields and no behaviour.
 */
package game.state;

public class NameCount {
	public String name;
	public int count;
}
