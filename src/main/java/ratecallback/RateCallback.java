package ratecallback;

/**
 * Receives the outcome of the rate dialog.
 */
public interface RateCallback {
}
