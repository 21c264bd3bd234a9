/*
 * Holds the rate dialog's views and current star count and keeps them in step. StarClickListener
 * turns a tap on one of five stars into a new rating and checks the matching stars. updateRatingUi
 * then swaps the emoji with a shrink-and-grow animation, sets the result texts and button label,
 * selects the matching carousel item and enables the button. With autoOpenMarket set, a 5-star
 * rating opens the market at once. The subclass must fill the dialog, carousel and view fields
 * before any star is tapped, because only emojiView is null-checked here.
 */
package app.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.StarCheckView;
import androidx.core.widget.AutoSizeableTextView;

import elvizo.transfer.movetoios.clone.R;

import java.util.Locale;

import app.feedback.RateDialogHelper;
import carousel.CarouselController;
import rateconfig.RateConfig;
import ratecallback.RateCallback;

public abstract class RateDialogBase {

    public Dialog dialog;
    /**
     * Number of stars chosen, 0 to 5; 0 means no choice and keeps the button disabled.
     */
    public int rating = 0;

    /**
     * Item i is selected for rating i + 1, so ratings 1 to 5 select indexes 0 to 4.
     */
    public CarouselController carousel;

    public StarCheckView star1;
    public StarCheckView star2;
    public StarCheckView star3;
    public StarCheckView star4;
    public StarCheckView star5;
    public ImageView emojiView;
    public TextView tipView;
    public TextView resultTitleView;
    public TextView resultTipView;
    public TextView buttonView;
    public LinearLayout buttonBgView;

    /**
     * Ratings 1 to 3 share one title and tip, and 4 and 5 share another; only 5 uses the go-market
     * button label. A value outside 0 to 5 keeps the empty-star emoji and selects no carousel
     * item.
     */
    public void updateRatingUi(Context context, RateConfig config, RateCallback callback) {
        // Starts as the empty-star image, which the default case keeps.
        int emoji = R.drawable.lib_rate_emoji_star_0;
        int title = 0;
        int tip = 0;
        int button = 0;
        switch (rating) {
            // No choice: show the prompt, hide the result texts and dim the button to half
            // opacity. The early return also skips the market check below.
            case 0:
                animateEmoji(emoji);
                tipView.setVisibility(View.VISIBLE);
                resultTitleView.setVisibility(View.INVISIBLE);
                resultTipView.setVisibility(View.INVISIBLE);
                buttonView.setEnabled(false);
                buttonView.setAlpha(0.5f);
                buttonBgView.setAlpha(0.5f);
                return;

            case 1:
                carousel.selectIndex(0);
                emoji = R.drawable.lib_rate_emoji_star_1;
                title = R.string.lib_rate_oh_no;
                tip = R.string.lib_rate_leave_feedback;
                button = R.string.lib_rate_btn_rate;
                break;

            case 2:
                carousel.selectIndex(1);
                emoji = R.drawable.lib_rate_emoji_star_2;
                title = R.string.lib_rate_oh_no;
                tip = R.string.lib_rate_leave_feedback;
                button = R.string.lib_rate_btn_rate;
                break;

            case 3:
                carousel.selectIndex(2);
                emoji = R.drawable.lib_rate_emoji_star_3;
                title = R.string.lib_rate_oh_no;
                tip = R.string.lib_rate_leave_feedback;
                button = R.string.lib_rate_btn_rate;
                break;

            case 4:
                carousel.selectIndex(3);
                emoji = R.drawable.lib_rate_emoji_star_4;
                title = R.string.lib_rate_like_you;
                tip = R.string.lib_rate_thanks_feedback;
                button = R.string.lib_rate_btn_rate;
                break;

            case 5:
                carousel.selectIndex(4);
                emoji = R.drawable.lib_rate_emoji_star_5;
                title = R.string.lib_rate_like_you;
                tip = R.string.lib_rate_thanks_feedback;
                button = R.string.lib_rate_btn_go_market;
                break;

            default:
                title = R.string.lib_rate_like_you;
                tip = R.string.lib_rate_thanks_feedback;
                button = R.string.lib_rate_btn_rate;
                break;
        }
        animateEmoji(emoji);
        tipView.setVisibility(View.INVISIBLE);
        resultTitleView.setVisibility(View.VISIBLE);
        resultTipView.setVisibility(View.VISIBLE);
        resultTitleView.setText(title);
        resultTipView.setText(tip);
        // Auto-size uses uniform scaling. From API 27 TextView supports it directly; earlier
        // only an AppCompat AutoSizeableTextView can.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O_MR1) {
            resultTitleView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else if (resultTitleView instanceof AutoSizeableTextView) {
            ((AutoSizeableTextView) resultTitleView).setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        if (sdkInt >= Build.VERSION_CODES.O_MR1) {
            resultTipView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else if (resultTipView instanceof AutoSizeableTextView) {
            ((AutoSizeableTextView) resultTipView).setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        buttonView.setText(button);
        buttonView.setEnabled(true);
        buttonView.setAlpha(1.0f);
        buttonBgView.setAlpha(1.0f);

        // Both conditions must hold. For example, with autoOpenMarket set, tapping the rating-5
        // star opens the market, reports 5 and closes the dialog without any button press.
        if (config.autoOpenMarket && rating == 5) {
            MarketHelper.openMarket(context, config);
            if (callback != null) {
                ((RateDialogHelper.RateListener) callback).onOpenAppStore(rating);
            }
            // The dialog may already be closed or not yet created, so it is checked before
            // dismissing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * True when the country is ID, or when the language starts with "in", ignoring case. For
     * example, language "in" with country "US" gives true, and a null locale gives false.
     */
    public final boolean isIndonesian(Locale locale) {
        if (locale == null) {
            return false;
        }
        try {
            final String country = locale.getCountry();
            final String language = locale.getLanguage();
            if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID")) {
                return true;
            }
            if (!TextUtils.isEmpty(language) && language.toLowerCase().startsWith("in")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs in two stages of 120 ms each: shrink and fade to 0.2, swap the image when that ends,
     * then grow back to full size and opacity. Does nothing when emojiView is null.
     */
    public void animateEmoji(final int resId) {
        if (emojiView != null) {
            emojiView.animate()
                    .scaleX(0.2f)
                    .scaleY(0.2f)
                    .alpha(0.2f)
                    .setDuration(120)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // A failure while swapping the image is printed rather than thrown out
                            // of the animation callback.
                            try {
                                emojiView.setImageResource(resId);
                                emojiView.animate()
                                        .scaleX(1.0f)
                                        .scaleY(1.0f)
                                        .alpha(1.0f)
                                        .setDuration(120)
                                        // The animator keeps its listener; without clearing it
                                        // this end would start the restore again, endlessly.
                                        .setListener(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * One instance serves all five stars, and the tapped view's id decides the new rating. Tapping
     * the star equal to the current rating lowers the rating by one and unchecks only that star.
     * Tapping any other star sets the rating to that star's value and rewrites all five checks.
     */
    public class StarClickListener implements View.OnClickListener {

        public RateConfig config;
        public RateCallback callback;

        public StarClickListener(RateConfig config, RateCallback callback) {
            this.config = config;
            this.callback = callback;
        }

        @Override
        public void onClick(final View v) {
            final int id = v.getId();
            // Right-to-left layout: the first star in the view stands for the highest rating
            if (config.isRtl && !config.mirrorRtl) {
                // Resets the star that stands for rating 5 (star1 here, star5 in the other branch)
                // to its default value and redraws it, holding its lock while writing.
                synchronized (star1) {
                    star1.currentValue = star1.defaultValue;
                    star1.postInvalidate();
                }
                // In this branch star k stands for rating 6 - k. Example: at rating 0, tapping
                // rate_star_1 gives 5 with all stars checked; tapping it again gives 4 and
                // unchecks only star1.
                if (id == R.id.rate_star_1) {
                    if (rating == 5) {
                        rating = 4;
                        star1.setCheck(false);
                    } else {
                        rating = 5;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    // Returns here so that the shared update after the chain is not run a second
                    // time.
                    updateRatingUi(v.getContext(), config, callback);
                    return;
                } else if (id == R.id.rate_star_2) {
                    if (rating == 4) {
                        rating = 3;
                        star2.setCheck(false);
                    } else {
                        rating = 4;
                        star1.setCheck(false);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_3) {
                    if (rating == 3) {
                        rating = 2;
                        star3.setCheck(false);
                    } else {
                        rating = 3;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_4) {
                    if (rating == 2) {
                        rating = 1;
                        star4.setCheck(false);
                    } else {
                        rating = 2;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_5) {
                    // At rating 1, tapping the last star goes back to 0, the no-choice state.
                    if (rating == 1) {
                        rating = 0;
                        star5.setCheck(false);
                    } else {
                        rating = 1;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(true);
                    }
                } else {
                    // An id that is not one of the stars changes nothing and skips the update.
                    return;
                }
                updateRatingUi(v.getContext(), config, callback);
            } else {
                synchronized (star5) {
                    star5.currentValue = star5.defaultValue;
                    star5.postInvalidate();
                }
                // Star n stands for rating n here. Example: at rating 3, tapping rate_star_3 gives
                // 2 and unchecks star3; at rating 1, tapping rate_star_4 gives 4 with stars 1 to 4
                // checked.
                switch (id) {
                    case R.id.rate_star_1:
                        if (rating == 1) {
                            rating = 0;
                            star1.setCheck(false);
                        } else {
                            rating = 1;
                            star1.setCheck(true);
                            star2.setCheck(false);
                            star3.setCheck(false);
                            star4.setCheck(false);
                            star5.setCheck(false);
                        }
                        break;
                    case R.id.rate_star_2:
                        if (rating == 2) {
                            rating = 1;
                            star2.setCheck(false);
                        } else {
                            rating = 2;
                            star1.setCheck(true);
                            star2.setCheck(true);
                            star3.setCheck(false);
                            star4.setCheck(false);
                            star5.setCheck(false);
                        }
                        break;
                    case R.id.rate_star_3:
                        if (rating == 3) {
                            rating = 2;
                            star3.setCheck(false);
                        } else {
                            rating = 3;
                            star1.setCheck(true);
                            star2.setCheck(true);
                            star3.setCheck(true);
                            star4.setCheck(false);
                            star5.setCheck(false);
                        }
                        break;
                    case R.id.rate_star_4:
                        if (rating == 4) {
                            rating = 3;
                            star4.setCheck(false);
                        } else {
                            rating = 4;
                            star1.setCheck(true);
                            star2.setCheck(true);
                            star3.setCheck(true);
                            star4.setCheck(true);
                            star5.setCheck(false);
                        }
                        break;
                    case R.id.rate_star_5:
                        if (rating == 5) {
                            rating = 4;
                            star5.setCheck(false);
                        } else {
                            rating = 5;
                            star1.setCheck(true);
                            star2.setCheck(true);
                            star3.setCheck(true);
                            star4.setCheck(true);
                            star5.setCheck(true);
                        }
                        break;
                    // Any other id leaves the rating and the view unchanged.
                    default:
                        return;
                }
                updateRatingUi(v.getContext(), config, callback);
            }
        }
    }

}
