// Stand-in for a synthetic constructor-access marker of Play Billing (always passed as null).
package billing;

final class ConsumeParamsAccess {
    private ConsumeParamsAccess() {
    }
}
