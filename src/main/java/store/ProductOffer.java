/*
 * Defines the store catalog: a premium key offer, an ad offer and three consumable offers. Each
 * offer has a token amount, per-platform SKUs and an order value. fromSku looks offers up by their
 * Android SKU.
 */
package store;

public class ProductOffer {

    public final OfferType type;
    public final String sku;
    /**
     * Whole token amounts held as a float, such as 900 for Starter.
     */
    public final float tokens;
    public final String androidSku;
    public final String appleSku;
    public final int order;

    /**
     * The label argument is stored as sku.
     */
    public ProductOffer(OfferType type, String label, float tokens, String androidSku, String appleSku, int order) {
        this.type = type;
        this.sku = label;
        this.tokens = tokens;
        this.androidSku = androidSku;
        this.appleSku = appleSku;
        this.order = order;
    }

    /**
     * Matching ignores case and checks premium first, then allOffers, so GEM.BOX returns the
     * Veteran offer; adOffer is never returned, and an unknown SKU yields null.
     */
    public static ProductOffer fromSku(String sku) {
        if (ProductOffer.premiumOffer.androidSku.equalsIgnoreCase(sku)) {
            return ProductOffer.premiumOffer;
        }

        for (ProductOffer offer : allOffers) {
            if (sku.equalsIgnoreCase(offer.androidSku)) {
                return offer;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ProductOffer{" +
                ", sku='" + sku + '\'' +
                ", tokens=" + tokens +
                ", androidSKU='" + androidSku + '\'' +
                ", appleSKU='" + appleSku + '\'' +
                '}';
    }

    public enum OfferType {
        CONSUMABLE,
        AD,
        KEY,
    }

    public static final ProductOffer premiumOffer = new ProductOffer(OfferType.KEY, "Premium", 10000, "pack_premium", "com.pridanix.premium", 4);
    public static final ProductOffer adOffer = new ProductOffer(OfferType.AD, "Ad", 25, null, null, 0);
    public static final ProductOffer[] allOffers = {
            new ProductOffer(OfferType.CONSUMABLE, "Starter", 900, "gem.pile", "com.pridanix.pile", 1),
            new ProductOffer(OfferType.CONSUMABLE, "Veteran", 7500, "gem.box", "com.pridanix.barrel", 2),
            new ProductOffer(OfferType.CONSUMABLE, "Legendary", 20000, "gem.chest", "com.pridanix.chest", 3),
    };
}
