/*
 * Shows a bottom dialog, which cannot be cancelled, telling the user storage is low, with the
 * available amount from DeviceUtils rounded to two decimals. Both the close icon and the got-it
 * button call clickListener with which = 0 and then dismiss.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.feedback.DeviceUtils;

import elvizo.transfer.movetoios.clone.R;

import java.math.BigDecimal;

/**
 * 存储空间不足提示对话框
 */
public class NoSpaceDialog extends Dialog {

    /**
     * Used to resolve the reminder string.
     */
    public Context context;
    /**
     * May be null; both buttons check for null before calling it.
     */
    public DialogInterface.OnClickListener clickListener;

    public NoSpaceDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context);
        this.context = context;
        clickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_space_layout);
        // Back press and outside touches are disabled, so only the two buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView reminder = findViewById(R.id.reminder);
        float availableStorage = DeviceUtils.getAvailableStorage();
        // new BigDecimal(float) throws NumberFormatException for NaN or infinity, and the catch
        // then shows "0.0".
        try {
            // new BigDecimal(float) keeps the exact binary value, so 1.005f is about 1.00499999
            // and rounds half-up to 1.00.
            BigDecimal rounded = new BigDecimal(availableStorage);
            rounded = rounded.setScale(2, BigDecimal.ROUND_HALF_UP);
            // A value at scale 2 always prints two decimals; for example, 12.5f becomes "12.50".
            reminder.setText(context.getString(R.string.phone_storage_low, rounded.toString()));
        } catch (Exception e) {
            reminder.setText(context.getString(R.string.phone_storage_low, "0.0"));
        }

        findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));

        findViewById(R.id.got_it_tv).setOnClickListener(new GotItClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Pinned to the bottom at full width, with the height of its content.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

}
