package app.xml;

/** Value of a configuration section. */
public class SectionValue {
}
