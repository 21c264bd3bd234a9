/*
 * A single-method hook that receives a ConfigBuilder to change in place.
 */
package app.xml;

public interface BuilderModifier {
    void apply(ConfigBuilder builder);
}
