// Stand-in for the play-services-games-v2 builder of its client cache key (internal, not served).
package gms.client;

public final class CacheKeyBuilder {
    private int versionCode;
    private String packageName;

    public CacheKeyBuilder setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public CacheKeyBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public CacheKey build() {
        return new CacheKey(versionCode, packageName);
    }
}
