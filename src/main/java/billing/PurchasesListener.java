package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the billing outcome together with the purchases it returned.
 */
public interface PurchasesListener {
  /** Called with the billing result and the list of purchases. */
  void onPurchasesResponse(BillingResult billingResult,
      List<Purchase> purchasesList);
}
