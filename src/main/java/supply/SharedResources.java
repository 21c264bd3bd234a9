package supply;

/**
 * Marker of the shared flag resources read by the suppliers.
 */
public class SharedResources {
}
