/*
 * Immutable pair of a billing result and a purchase list, both returned exactly as given.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchasesResult {
  private final BillingResult billingResult;
  private final List purchasesList;

  public PurchasesResult(BillingResult billingResult, List purchasesList) {
    // The list is stored by reference, so changes the caller makes later show through
    // getPurchases.
    this.purchasesList = purchasesList;
    this.billingResult = billingResult;
  }

  /** Returns the billing result. */
  public final BillingResult getBillingResult() {
    return this.billingResult;
  }

  /** Returns the list of purchases. */
  public final List getPurchases() {
    return this.purchasesList;
  }
}
