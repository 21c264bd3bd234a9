/*
 * Builds and shows the rate dialog. It picks the separate RTL layout or the normal one, flipping
 * two decorative views when RTL is mirrored, and binds the view fields of RateDialogBase. It then
 * sets the no-rating state, attaches the star, button, cancel and dismiss listeners, and shows a
 * full-screen transparent window. 1200 ms later it runs the carousel across all items if its
 * current index is still negative.
 */
package app.rating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import elvizo.transfer.movetoios.clone.R;

import carousel.CarouselController;
import rateconfig.RateConfig;
import ratecallback.RateCallback;

public class RateDialogBuilder extends RateDialogBase {

    /**
     * Each call overwrites the dialog, carousel and view fields that the listeners read through
     * this object.
     */
    public Dialog createDialog(final Context context, final RateConfig config, final CarouselController carousel, final RateCallback callback) {
        AppCompatDialog dialog = new AppCompatDialog(context, 0);
        // The listeners read the dialog and the carousel through these fields.
        this.dialog = dialog;
        this.carousel = carousel;
        View view;
        // RTL without mirrorRtl uses its own layout, which StarClickListener reads with star 1 as
        // rating 5. With mirrorRtl, the normal layout is kept and only the hand and shining views
        // are flipped.
        if (config.isRtl && !config.mirrorRtl) {
            view = LayoutInflater.from(context).inflate(R.layout.lib_rate_dialog_rtl, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lib_rate_dialog, null);
            if (config.isRtl) {
                view.findViewById(R.id.rate_hand).setScaleX(-1);
                view.findViewById(R.id.lib_rate_shining_view).setScaleX(-1);
            }
        }
        RelativeLayout mainLayout = view.findViewById(R.id.main_layout);
        ViewGroup emojiLayout = view.findViewById(R.id.emoji_layout);
        emojiView = view.findViewById(R.id.rate_emoji);
        tipView = view.findViewById(R.id.rate_tip);
        buttonBgView = view.findViewById(R.id.lib_rate_button_bg);
        buttonView = view.findViewById(R.id.lib_rate_button);
        resultTitleView = view.findViewById(R.id.rate_result_title);
        resultTipView = view.findViewById(R.id.rate_result_tip);
        // A tap on the outer view closes the dialog. Making mainLayout clickable lets it take taps
        // on the card itself, so those taps do not reach the outer view.
        if (config.cancelOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            mainLayout.setClickable(true);
        }
        if (config.darkTheme) {
            mainLayout.setBackgroundResource(R.drawable.lib_rate_dialog_bg_dark);
            emojiLayout.setBackgroundResource(R.drawable.lib_rate_bg_emoji_dark);
            tipView.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
            resultTitleView.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
            resultTipView.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
        }
        // Same visible state that updateRatingUi sets for rating 0, except that the button label
        // here is upper-cased.
        emojiView.setImageResource(R.drawable.lib_rate_emoji_star_0);
        tipView.setText(config.tipText);
        tipView.setVisibility(View.VISIBLE);
        resultTitleView.setVisibility(View.INVISIBLE);
        resultTipView.setVisibility(View.INVISIBLE);
        buttonView.setEnabled(false);
        buttonView.setAlpha(0.5f);
        buttonBgView.setAlpha(0.5f);
        buttonView.setText(context.getString(R.string.lib_rate_btn_rate).toUpperCase());
        star1 = view.findViewById(R.id.rate_star_1);
        star2 = view.findViewById(R.id.rate_star_2);
        star3 = view.findViewById(R.id.rate_star_3);
        star4 = view.findViewById(R.id.rate_star_4);
        star5 = view.findViewById(R.id.rate_star_5);
        // A single listener handles all five stars and tells them apart by view id.
        StarClickListener clickListener = new StarClickListener(config, callback);
        star1.setOnClickListener(clickListener);
        star2.setOnClickListener(clickListener);
        star3.setOnClickListener(clickListener);
        star4.setOnClickListener(clickListener);
        star5.setOnClickListener(clickListener);
        buttonView.setOnClickListener(new RateButtonListener(this, context, config, callback));
        dialog.setOnCancelListener(new CancelListener(this, callback));
        dialog.setOnDismissListener(new DismissListener(this, callback));
        // No title is requested on both the AppCompat delegate and the window
        // before any content is set, since features cannot be requested afterwards.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getDelegate().setContentView(view);
        dialog.show();
        // A transparent window background lets the layout's own backgrounds show. The window fills
        // the screen so the outer view can receive taps outside the card.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Starts the carousel only when it has items and its current index is still negative. For
        // example, with 5 items it animates from index 0 to 4.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (carousel.items != null && carousel.currentIndex < 0) {
                    carousel.cancelled = false;
                    carousel.reset();
                    carousel.animateRange(0, carousel.items.size() - 1, true);
                }
            }
        }, 1200);
        return dialog;
    }

}
