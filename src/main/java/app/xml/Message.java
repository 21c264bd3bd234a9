package app.xml;

/** A message. */
public class Message {
}
