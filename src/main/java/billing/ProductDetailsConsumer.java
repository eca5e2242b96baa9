/*
 * Adapts a product-details listener to a Consumer: each accept casts its argument to a
 * BillingResult and reports it with a new, empty product list.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ProductDetailsConsumer implements Consumer {
  public final ProductDetailsListener listener;

  public ProductDetailsConsumer(ProductDetailsListener listener) {
    this.listener = listener;
  }

  @Override
  public final void accept(java.lang.Object obj) {
    ProductDetailsListener listener = this.listener;
    BillingResult billingResult = (BillingResult) obj;
    ArrayList<ProductDetails> arrayList = new ArrayList<>();
    listener.onProductDetailsResponse(billingResult, arrayList);
  }
}
