package billing;

/** Holds the purchase token of a request. */
public final class AcknowledgeParams {
  private String purchaseToken;

  /** Use this method to get new instance of {@link AcknowledgeParams.Builder}. */
  public static Builder newBuilder() {
    // Each call returns a fresh builder.
    return new Builder(null);
  }

  /** Returns the purchase token. */
  public String getPurchaseToken() {
    return purchaseToken;
  }

  /**
   * Static and package-private, so only the builder fills the token once the instance is
   * constructed.
   */
  static void setPurchaseToken(AcknowledgeParams params, String str) {
    params.purchaseToken = str;
  }

  AcknowledgeParams(AcknowledgeParamsAccess access) {}

  /** {@link AcknowledgeParams.Builder} class is used to construct the instance of {@link AcknowledgeParams}. */
  public static final class Builder {
    private String purchaseToken;

    /**
     * Sets the purchase token.
     * @return this builder
     */
    public Builder setPurchaseToken(String purchaseToken) {
      this.purchaseToken = purchaseToken;
      return this;
    }

    /**
     * Creates instance of {@link AcknowledgeParams}.
     * @throws IllegalArgumentException if <code>purchaseToken</code> has not been set.
     * @return instance of {@link AcknowledgeParams}
     */
    public AcknowledgeParams build() {
      // Only null is rejected, so an empty token still builds. A builder can be reused, and each
      // build returns a new instance.
      String str = this.purchaseToken;
      if (str == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      AcknowledgeParams acknowledgeParams = new AcknowledgeParams(null);
      AcknowledgeParams.setPurchaseToken(acknowledgeParams, str);
      return acknowledgeParams;
    }

    Builder(AcknowledgeParamsAccess access) {}
  }
}
