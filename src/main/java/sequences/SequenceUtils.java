package sequences;

/** Base of the sequence helper classes. */
public class SequenceUtils {
}
