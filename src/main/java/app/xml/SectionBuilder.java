/*
 * copyOnWrite replaces the instance with a new Section holding the same value, so the original is
 * left untouched.
 */
package app.xml;

/** Builder of a section; once built, it copies its instance before the next change. */
public class SectionBuilder {
    public boolean isBuilt;
    public Object instance;

    public void copyOnWrite() {
        Section copy = new Section();
        copy.value = ((Section) instance).value;
        instance = copy;
    }
}
