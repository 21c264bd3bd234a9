/*
 * Holds an untyped message and the last section set; each call to set replaces the previous
 * section.
 */
package app.xml;

/** Builder of a configuration message; set() stores a changed section. */
public class ConfigBuilder {
    public Object message;
    public SectionBuilder section;

    public void set(SectionBuilder section) {
        this.section = section;
    }
}
