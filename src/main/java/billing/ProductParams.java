package billing;

public final class ProductParams {

  private final String productType;

  /** Use this method to get new instance of {@link ProductParams.Builder}. */
  public static Builder newBuilder() { 
    return new Builder(null);
  }

  /** {@link ProductParams.Builder} class is used construct instance of {@link ProductParams}. */
  public static class Builder {
    private String productType;

    /**
     * Lets the ProductParams constructor read the builder's field without a public getter.
     */
    static String getProductType(Builder builder) {
      return builder.productType;
    }

    /** Sets the product type. */
    public Builder setProductType(String productType) {
      this.productType = productType;
      return this;
    }

    /** 
      * Creates instance of {@link ProductParams}. 
      * @throws IllegalArgumentException if productType was not specified
    */
    public ProductParams build() {
      // Only null is rejected, so an empty product type still builds.
      if (this.productType == null) {
        throw new IllegalArgumentException("Product type must be set");
      }
      return new ProductParams(this, null);
    }

    Builder(ProductParamsAccess access) {}
  }

  /**
   * Copies the type once, so later builder changes don't affect this instance.
   */
  ProductParams(Builder builder, ProductParamsAccess access) {
    this.productType = Builder.getProductType(builder);
  }

  /** Returns the product type. */
  public final String getProductType() {
    return productType;
  }
}
