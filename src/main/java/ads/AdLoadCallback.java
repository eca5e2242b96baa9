/*
 * Callback base with empty handlers, so subclasses override only the outcome they need.
 */
package ads;

public abstract class AdLoadCallback {
    public void onError(String error) {
    }

    public void onSuccess(AdLoader adLoader) {
    }
}
