/*
 * Throws IllegalArgumentException on a null product-details parameter and accepts any other;
 * arguments of other types fail at the cast.
 */
package billing;

import com.android.billingclient.api.BillingFlowParams;

import java.util.function.Consumer;

public final class ProductParamsValidator implements Consumer {
    @Override
    public final void accept(java.lang.Object obj) {
        BillingFlowParams.ProductDetailsParams params = (BillingFlowParams.ProductDetailsParams)obj;
        if (params == null) {
            throw new java.lang.IllegalArgumentException("ProductDetailsParams cannot be null.");
        }
    }
}
