package app.model;

public class IntHolder {
    public int value;
    public IntHolder() {
        // Defaults to -1, so an unset holder differs from one holding 0.
        this.value = -1;
    }
    public IntHolder(int value) {
        this.value = value;
    }
}
