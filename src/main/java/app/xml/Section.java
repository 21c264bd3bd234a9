/*
 * A Section holds one SectionValue; toBuilder() gives a builder that shares this same section
 * until the builder copies it.
 */
package app.xml;

/** A configuration section with one value. */
public class Section {
    public SectionValue value;

    public static void setValue(Section section, SectionValue value) {
        section.value = value;
    }

    public SectionBuilder toBuilder() {
        SectionBuilder builder = new SectionBuilder();
        builder.instance = this;
        return builder;
    }
}
