package app.xml;

/** Describes something to bind. */
public class Descriptor {
}
