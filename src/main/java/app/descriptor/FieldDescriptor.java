/*
 * Holds a name and a class-keyed property map as a value type: equality and hashing both use the
 * two fields, so descriptors match only when names and maps are equal.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Uses the shared empty map, so the result equals any descriptor with the same name and an
     * empty map.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;

        FieldDescriptor that = (FieldDescriptor) o;

        return name.equals(that.name)
                && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints only the map's values, not its class keys.
        final StringBuilder sb = new StringBuilder("FieldDescriptor{");
        sb.append("name=").append(name);
        sb.append(", properties=").append(properties.values());
        sb.append('}');
        return sb.toString();
    }
}
