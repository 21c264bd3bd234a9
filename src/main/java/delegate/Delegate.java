package delegate;

/**
 * What BaseDelegateFactory creates; it has no members of its own.
 */
public interface Delegate {
}
