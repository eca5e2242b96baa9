/*
 * Adapts a consume listener to a Consumer: accept casts its argument to a BillingResult and
 * forwards it with the purchase token from the stored acknowledge parameters.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.function.Consumer;

public final class ConsumeResponseConsumer implements Consumer {
  public final ConsumeListener listener;
  public final AcknowledgeParams params;

  public ConsumeResponseConsumer(ConsumeListener consumeListener, AcknowledgeParams acknowledgeParams) {
    this.listener = consumeListener;
    this.params = acknowledgeParams;
  }

  @Override
  public final void accept(java.lang.Object obj) {
    ConsumeListener listener = this.listener;
    AcknowledgeParams acknowledgeParams = this.params;
    BillingResult billingResult = (BillingResult) obj;
    // The token is read each time accept runs, not at construction.
    String purchaseToken = acknowledgeParams.getPurchaseToken();
    listener.onConsumeResponse(billingResult, purchaseToken);
  }
}
