package app.xml;

/** Started work. */
public class Task {
}
