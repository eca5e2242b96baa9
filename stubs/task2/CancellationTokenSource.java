// Stand-in for play-services-tasks CancellationTokenSource.
package task2;

public final class CancellationTokenSource {
    private final CancellationToken token = new CancellationToken();

    public CancellationToken getToken() {
        return token;
    }

    public void cancel() {
        token.cancel();
    }
}
