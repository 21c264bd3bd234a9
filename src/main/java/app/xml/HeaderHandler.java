package app.xml;

/** The header handler, first in the list. */
public final class HeaderHandler implements ScopedHandler {
}
