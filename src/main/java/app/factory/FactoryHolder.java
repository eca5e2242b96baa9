package app.factory;

/**
 * Holder class to implement the "holder" pattern for instantiation.
 */
final class FactoryHolder {
    /**
     * The JVM initializes this once, when FactoryHolder is first used.
     */
    private static final SimpleFactory instance = new SimpleFactory();

    /**
     * @return the singleton instance of the object factory.
     */
    static SimpleFactory getInstance() {
        return instance;
    }
}
