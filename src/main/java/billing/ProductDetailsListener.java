package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Receives the product details lookup outcome, even when the list is empty.
 */
public interface ProductDetailsListener {
  /** 
    * Called with the billing result and the list of product details.
  */
  void onProductDetailsResponse(BillingResult billingResult,
      List<ProductDetails> productDetailsList);
}
