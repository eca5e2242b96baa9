/*
 * Pairs a catalog offer with the store's purchase token; toString prints the offer through the
 * offer's own toString and labels the token androidPurchaseToken.
 */
package store;

public class ProductPurchase {

    public final ProductOffer offer;
    public final String purchaseToken;

    public ProductPurchase(ProductOffer offer, String androidPurchaseToken) {
        this.offer = offer;
        this.purchaseToken = androidPurchaseToken;
    }

    @Override
    public String toString() {
        return "ProductPurchase{" +
                "offer=" + offer +
                ", androidPurchaseToken='" + purchaseToken + '\'' +
                '}';
    }
}
