package w8;

/** Marker of the suppliers' shared resources. */
public class SharedResources {
}
