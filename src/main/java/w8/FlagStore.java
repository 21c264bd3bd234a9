package w8;

/** Flag registry. */
public final class FlagStore {
}
