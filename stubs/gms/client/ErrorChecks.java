// Stand-in for the play-services-games-v2 check of a failed task's exception (internal): it must
// be there.
package gms.client;

final class ErrorChecks {
    private ErrorChecks() {
    }

    static Exception check(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("null reference");
        }
        return exception;
    }
}
