/*
 * An immutable record of the required interface plus its type and injection codes, fixed at
 * construction.
 */
package components;

/** A component's dependency on a type: type 1 required, injection 0 direct. */
public final class Dependency {
    public final Class<?> anInterface;
    public final int type;
    public final int injection;

    public Dependency(Class<?> anInterface, int type, int injection) {
        this.anInterface = anInterface;
        this.type = type;
        this.injection = injection;
    }
}
