// Stand-in for Play Billing ProductDetails (a product on sale; a type only so far).
package com.android.billingclient.api;

public final class ProductDetails {
}
