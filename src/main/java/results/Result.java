package results;

/** A result. */
public class Result {
}
