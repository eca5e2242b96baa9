package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the purchase history outcome together with its purchases.
 */
public interface PurchaseHistoryListener {
  /** 
    * Called with the billing result and the list of purchases.
  */
  void onPurchaseHistoryResponse(BillingResult billingResult,
      List<Purchase> purchasesList);
}
