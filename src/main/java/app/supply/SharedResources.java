package app.supply;

/** Marker of the suppliers' shared resources. */
public class SharedResources {
}
