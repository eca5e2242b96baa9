// Stand-in for Play Billing Purchase (a type only so far; the billing stand-in makes none, so
// nothing is ever paid).
package com.android.billingclient.api;

public final class Purchase {
}
