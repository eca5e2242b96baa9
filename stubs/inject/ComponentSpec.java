// Stand-in for firebase-components Component: what a component provides, what it needs and how it
// is made (instance, builder, setBuilder = intoSetBuilder; add, factory, build).
package inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ComponentSpec<T> {
    private final Class<T> type;
    private final List<Requirement> requirements;
    private final ComponentFactory<T> factory;
    private final boolean intoSet;

    private ComponentSpec(Class<T> type, List<Requirement> requirements, ComponentFactory<T> factory, boolean intoSet) {
        this.type = type;
        this.requirements = Collections.unmodifiableList(requirements);
        this.factory = factory;
        this.intoSet = intoSet;
    }

    public static <T> ComponentSpec<T> instance(T value, Class<T> type) {
        return new ComponentSpec<>(type, new ArrayList<>(), lookup -> value, false);
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type, false);
    }

    public static <T> Builder<T> setBuilder(Class<T> type) {
        return new Builder<>(type, true);
    }

    public T create(ComponentLookup lookup) {
        return factory.create(lookup);
    }

    /** Makes a component's value from the container. */
    public interface ComponentFactory<T> {
        T create(ComponentLookup lookup);
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final boolean intoSet;
        private final List<Requirement> requirements = new ArrayList<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        public Builder<T> add(Requirement requirement) {
            // The library's Builder rejects a null requirement and one on the component's own
            // type; both are accepted here.
            requirements.add(requirement);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            // Null is accepted here and fails only at build; the library's Builder throws
            // NullPointerException at once.
            this.factory = factory;
            return this;
        }

        public ComponentSpec<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing required property: factory.");
            }
            return new ComponentSpec<>(type, requirements, factory, intoSet);
        }
    }
}
