// Stand-in for the play-services-games value that the bundled parcelable/ParcelCreator builds
// (three flags and two flag arrays, as games VideoCapabilities holds).
package parcelable;

public final class BoolFlags {
    public final boolean first;
    public final boolean second;
    public final boolean third;
    public final boolean[] firstArray;
    public final boolean[] secondArray;

    public BoolFlags(boolean first, boolean second, boolean third, boolean[] firstArray, boolean[] secondArray) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.firstArray = firstArray;
        this.secondArray = secondArray;
    }
}
