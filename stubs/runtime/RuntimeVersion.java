// Stand-in for kotlin.KotlinVersion (current = CURRENT). There is no Kotlin runtime in this
// build, so the version is the unknown 0.0.0.
package runtime;

public final class RuntimeVersion {
    public static final RuntimeVersion current = new RuntimeVersion(0, 0, 0);

    private final int major;
    private final int minor;
    private final int patch;

    private RuntimeVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
