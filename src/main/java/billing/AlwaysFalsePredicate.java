/*
 * Rejects every product-details parameter; the cast still throws ClassCastException for any other
 * non-null type.
 */
package billing;

import com.android.billingclient.api.BillingFlowParams;

import java.util.function.Predicate;

public final class AlwaysFalsePredicate implements Predicate {
  @Override
  public final boolean test(java.lang.Object obj) {
    BillingFlowParams.ProductDetailsParams params = (BillingFlowParams.ProductDetailsParams)obj;
    return false;
  }
}
