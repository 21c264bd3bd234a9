package resources;

/** Marker of the suppliers' shared resources. */
public class SharedResources {
}
