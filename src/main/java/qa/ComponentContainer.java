package qa;

/** Component container handed to a factory. */
public interface ComponentContainer {
}
