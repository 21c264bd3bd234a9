/*
 * Builds a centered, full-width confirmation dialog from a Builder's settings. Builder.showDialog
 * creates and shows it. onCreate then reads the builder to set texts, visibility and cancel
 * behaviour, and wires both buttons to listeners that report the choice to builder.clickListener
 * and dismiss. onStart makes the window background transparent and sizes the window.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import elvizo.transfer.movetoios.clone.R;

/**
 * 通用对话框
 */
public class CommonDialog extends Dialog {
    /**
     * Held by reference, so the builder's fields are read when onCreate runs, not when the dialog
     * is constructed.
     */
    public Builder builder;

    public CommonDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        TextView negativeTV = findViewById(R.id.common_negative_tv);
        // The negative button and its divider, common_line_view2, both follow negativeVisible,
        // while the positive button is always shown.
        negativeTV.setVisibility(builder.negativeVisible ? View.VISIBLE : View.GONE);
        // An empty or null text leaves whatever the layout supplies.
        if (!TextUtils.isEmpty(builder.negativeText)) {
            negativeTV.setText(builder.negativeText);
        }

        TextView positiveTV = findViewById(R.id.common_positive_tv);
        positiveTV.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(builder.positiveText)) {
            positiveTV.setText(builder.positiveText);
        }
        findViewById(R.id.common_line_view2).setVisibility(builder.negativeVisible ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(builder.contentText)) {
            ((TextView) findViewById(R.id.common_content_tv)).setText(builder.contentText);
        }

        // The title is made visible only when titleText is non-empty.
        if (!TextUtils.isEmpty(builder.titleText)) {
            TextView titleTV = findViewById(R.id.common_title_tv);
            titleTV.setText(builder.titleText);
            titleTV.setVisibility(View.VISIBLE);
        }

        // The negative listener reports which = 0 and the positive one which = 1 to
        // builder.clickListener before dismissing.
        negativeTV.setOnClickListener(new NegativeClickListener(this));

        positiveTV.setOnClickListener(new PositiveClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public static class Builder {
        public OnClickListener clickListener;
        public String negativeText, positiveText;
        public String contentText, titleText;
        public boolean negativeVisible, cancelable, cancelOnTouchOutside;


        /**
         * By default the negative button is shown, and a back press or an outside touch cancels
         * the dialog.
         */
        public Builder() {
            negativeVisible = true;
            cancelable = true;
            cancelOnTouchOutside = true;
        }

        /**
         * Returns the dialog already shown, so callers can dismiss it later.
         */
        public CommonDialog showDialog(Context context) {
            CommonDialog dialog = new CommonDialog(context, this);
            dialog.show();
            return dialog;
        }

    }
}
