// Stand-in for the play-services-games-v2 column names of a data row (shrunk name e_2; L = the
// version column).
package u3;

public final class e_2 {
    public final String L;

    public e_2(String versionColumn) {
        this.L = versionColumn;
    }
}
