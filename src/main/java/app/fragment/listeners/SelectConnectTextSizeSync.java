/*
 * Runnable that evens out the send and receive description texts on the connect screen. Posted
 * through the receive text view, it compares the two current text sizes. When they differ, it
 * gives both texts uniform auto-sizing, with a floor from the 10sp dimension and a ceiling at the
 * smaller of the two sizes, so neither text can auto-size above the other's current size.
 */
package app.fragment.listeners;

import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.AutoSizeableTextView;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.SelectConnectFragment;

public class SelectConnectTextSizeSync implements Runnable {
    public final SelectConnectFragment fragment;

    public SelectConnectTextSizeSync(SelectConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.receiveDesText.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getTextSize returns pixels, which matches the COMPLEX_UNIT_PX unit
                        // passed to the configuration calls below.
                        float sendSize = fragment.sendDesText.getTextSize();
                        float receiveSize = fragment.receiveDesText.getTextSize();
                        // Equal sizes leave both texts untouched.
                        if (sendSize != receiveSize) {
                            // Let both texts auto-size down to the smaller of the two sizes
                            float minSize = Math.min(sendSize, receiveSize);
                            // The floor is the sp_10 dimension converted to pixels, so it scales
                            // with the user's font size setting.
                            int autoMin = fragment.getContext().getResources().getDimensionPixelSize(R.dimen.sp_10);
                            TextView sendText = fragment.sendDesText;
                            // E.g. sizes of 42.5px and 48px give a ceiling of 42px after the int
                            // cast. If the floor is not below the ceiling, the configuration call
                            // rejects it with IllegalArgumentException, and the catch skips any
                            // remaining call.
                            int autoMax = (int) minSize;
                            int sdkInt = Build.VERSION.SDK_INT;
                            // From API 27 (O_MR1) TextView has the method itself. Below that only
                            // views implementing AutoSizeableTextView are changed. Step 1 in
                            // TypedValue.COMPLEX_UNIT_PX means 1px steps.
                            if (sdkInt >= Build.VERSION_CODES.O_MR1) {
                                sendText.setAutoSizeTextTypeUniformWithConfiguration(autoMin, autoMax, 1, TypedValue.COMPLEX_UNIT_PX);
                            } else if (sendText instanceof AutoSizeableTextView) {
                                ((AutoSizeableTextView) sendText).setAutoSizeTextTypeUniformWithConfiguration(autoMin, autoMax, 1, TypedValue.COMPLEX_UNIT_PX);
                            }
                            // The receive text gets the same floor and ceiling, so both texts
                            // share one auto-size range.
                            TextView receiveText = fragment.receiveDesText;
                            if (sdkInt >= Build.VERSION_CODES.O_MR1) {
                                receiveText.setAutoSizeTextTypeUniformWithConfiguration(autoMin, autoMax, 1, TypedValue.COMPLEX_UNIT_PX);
                            } else if (receiveText instanceof AutoSizeableTextView) {
                                ((AutoSizeableTextView) receiveText).setAutoSizeTextTypeUniformWithConfiguration(autoMin, autoMax, 1, TypedValue.COMPLEX_UNIT_PX);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
