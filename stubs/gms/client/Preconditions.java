// Stand-in for the shaded Guava Preconditions inside play-services-games-v2.
package gms.client;

final class Preconditions {
    private Preconditions() {
    }

    static int checkElementIndex(int index, int size, String desc) {
        if (index < 0 || index >= size) {
            // Guava instead throws IllegalArgumentException on negative size.
            String message = index < 0
                    ? desc + " (" + index + ") must not be negative"
                    : desc + " (" + index + ") must be less than size (" + size + ")";
            throw new IndexOutOfBoundsException(message);
        }
        return index;
    }
}
