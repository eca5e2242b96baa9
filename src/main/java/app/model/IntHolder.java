/*
 * Mutable int box whose id defaults to -1 when no value is given.
 */
package app.model;

public class IntHolder {
    public int id;
    public IntHolder() {
        this.id = -1;
    }
    public IntHolder(int value) {
        this.id = value;
    }
}
