/*
 * Starts with a new Section, so getSection gives a non-null value until the field is reassigned.
 */
package app.xml;

/** A configuration message holding one section. */
public class ConfigMessage {
    public Section section = new Section();

    public Section getSection() {
        return section;
    }
}
