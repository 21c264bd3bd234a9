package app.xml;

/** A request for work. */
public class Request {
}
