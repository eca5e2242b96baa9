// Stand-in for play-services-basement Objects (shrunk name o_2): a = equal, b = hashCode.
package j3;

import java.util.Arrays;

public final class o_2 {
    private o_2() {
    }

    public static boolean a(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }

    public static int b(Object... values) {
        return Arrays.hashCode(values);
    }
}
