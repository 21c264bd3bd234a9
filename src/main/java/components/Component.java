/*
 * A Component is assembled through Builder: dependsOn appends dependencies, instantiation and
 * factory are set directly on fields, and build() passes all of them to the private constructor.
 */
package components;

import java.util.ArrayList;
import java.util.List;

/** A registered component: its type, dependencies, instantiation kind and factory. */
public final class Component<T> {
    public final Class<T> type;
    public final List<Dependency> dependencies;
    public final int instantiation;
    public final ComponentFactory factory;

    private Component(Class<T> type, List<Dependency> dependencies, int instantiation, ComponentFactory factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.instantiation = instantiation;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    public static final class Builder<T> {
        public final Class<T> type;
        public final List<Dependency> dependencies = new ArrayList<>();
        /**
         * This defaults to 0, and factory defaults to null, unless they are set before build().
         */
        public int instantiation;
        public ComponentFactory factory;

        Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> dependsOn(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        /**
         * The built component shares the builder's dependency list, so a dependsOn call after
         * build() also changes that component.
         */
        public Component<T> build() {
            return new Component<>(type, dependencies, instantiation, factory);
        }
    }
}
