package reflect;

/** Names a type T, generic arguments included, for looking up its adapter. */
public class TypeToken<T> {
}
