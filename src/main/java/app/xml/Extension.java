package app.xml;

/** An extension of a message. */
public class Extension {
}
