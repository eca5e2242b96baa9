// Stand-in for a synthetic constructor-access marker of play-services-games-v2 (always null).
package app.signin;

final class BuilderAccess {
    private BuilderAccess() {
    }
}
