// Stand-in for play-services-base ClientSettings (shrunk name e_2) and its Builder (a_2).
package j3;

public final class e_2 {
    public static final class a_2 {
        public e_2 build() {
            return new e_2();
        }
    }
}
