package billing;

import com.android.billingclient.api.BillingResult;

/**
 * Receives the outcome of a consume request together with the token it concerned.
 */
public interface ConsumeListener {
  /**
   * Called with the billing result and the purchase token.
   */
  void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
