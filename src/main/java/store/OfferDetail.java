/*
 * Pairs a ProductOffer with a label string, both fixed at construction.
 */
package store;

public class OfferDetail {

    public final ProductOffer offer;
    public final String label;

    public OfferDetail(ProductOffer offer, String label) {
        this.offer = offer;
        this.label = label;
    }
}
