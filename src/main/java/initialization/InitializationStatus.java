package initialization;

/** Result of the ads SDK initialization, handed to the completion listeners. */
public interface InitializationStatus {
}
