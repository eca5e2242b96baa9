/*
 * Immutable options key that pairs a version code with a package name, built through
 * CacheKeyBuilder; equals and hashCode both work from exactly those two fields, so equal keys hash
 * alike.
 */
package gms.client;

public final class CacheKey implements com.google.android.gms.common.api.Api.ApiOptions {
    public final int versionCode;
    public final String packageName;

    CacheKey(int versionCode, String packageName) {
        this.versionCode = versionCode;
        this.packageName = packageName;
    }

    public static CacheKeyBuilder builder() {
        return new CacheKeyBuilder();
    }

    /**
     * @see Object#equals(Object)
     */

    @Override
    public final boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this)
            return true;
        if (!(o instanceof CacheKey))
            return false;
        CacheKey other = (CacheKey) o;
        // Two keys match only when versionCode is equal and the helper accepts the two package
        // names.
        return this.versionCode == other.versionCode && j3.o_2.a(this.packageName, other.packageName);
    }

    /**
     * @see Object#hashCode()
     */

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, keeping the equals/hashCode contract.
        return j3.o_2.b(this.versionCode, this.packageName);
    }
}
