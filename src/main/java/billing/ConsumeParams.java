package billing;

/** Holds the purchase token of a request. */
public final class ConsumeParams {
  private String purchaseToken;

  /** Use this method to get new instance of {@link ConsumeParams.Builder} */
  public static Builder newBuilder() {
    // Each call returns a fresh builder.
    return new Builder(null);
  }

  /** Returns the purchase token. */
  public String getPurchaseToken() {
    return purchaseToken;
  }

  /**
   * Static and package-private, so only the builder sets the token after construction.
   */
  static void setPurchaseToken(ConsumeParams params, String str) {
    params.purchaseToken = str;
  }

  ConsumeParams(ConsumeParamsAccess access) {}

  /** {@link ConsumeParams.Builder} class is used construct the instance of {@link ConsumeParams}. */
  public static final class Builder {
    private String purchaseToken;

    /**
     * Sets the purchase token.
     * @return this builder
     */
    public Builder setPurchaseToken(String token) {
      this.purchaseToken = token;
      return this;
    }

    /**
     * Creates instance of {@link ConsumeParams}.
     * @throws IllegalArgumentException if <code>purchaseToken</code> has not been set.
     * @return instance of {@link ConsumeParams}
     */
    public ConsumeParams build() {
      // Only null is rejected, so an empty token still builds. A builder can be reused, and each
      // build returns a new instance.
      String str = this.purchaseToken;
      if (str == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      ConsumeParams consumeParams = new ConsumeParams(null);
      ConsumeParams.setPurchaseToken(consumeParams, str);
      return consumeParams;
    }

    Builder(ConsumeParamsAccess access) {}
  }
}
