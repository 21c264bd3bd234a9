/*
 * Callback that receives the status when ads initialization finishes.
 */
package initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
