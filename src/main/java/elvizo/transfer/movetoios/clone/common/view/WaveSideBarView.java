/*
 * Draws a vertical letter index along one edge of the view, with the letters from a resource array
 * spread evenly over the height minus top and bottom padding. A touch's Y position maps to a
 * letter index, and the listener is told through scrollToLetter. The selected letter is drawn
 * inside a filled circle, while a bubble bitmap showing an enlarged copy follows the finger. The
 * bubble's opacity comes from animProgress, which animateProgress drives with a ValueAnimator.
 * onMeasure must run before touches or drawing, because it sets viewHeight, letterHeight and
 * textX. When the current language matches "ar", the bar moves to the left edge and every position
 * is mirrored.
 */
package elvizo.transfer.movetoios.clone.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import elvizo.transfer.movetoios.clone.R;

import java.util.Arrays;
import java.util.List;

import app.language.LanguageOption;
import app.language.MultiLanguageUtil;

import app.wave.WaveSideBarReset;



public class WaveSideBarView extends View {
    public interface OnLetterChangeListener {
        void scrollToLetter(String letter);
    }

    public Paint bubbleTextPaint;
    public Paint bubblePaint;
    public long touchDownTime;
    public boolean isRightAligned;
    /**
     * Radius of the filled circle drawn behind the selected letter in the column.
     */
    public float chooseRadius;
    public List<String> letters;

    public int normalColor;
    public int selectedTextColor;
    public int selectedBgColor;
    public float textSize;
    public float largeTextSize;
    public int textPadding;
    public int letterHeight;
    public int viewHeight;
    public int viewWidth;
    /**
     * -1 means no selection; in that case neither the circle nor the bubble is drawn.
     */
    public int selectedIndex;
    /**
     * Baseline of the selected letter, written by onDraw's letter loop and read later in the same
     * pass.
     */
    public float selectedTextY;
    /**
     * 0 means not yet measured. Once set, it is reused for every later selected letter.
     */
    public float selectedTextHeight;
    public float textX;

    public Paint letterPaint;
    public Paint circlePaint;

    public OnLetterChangeListener letterChangeListener;
    public ValueAnimator progressAnimator;
    public int currentTouchIndex;
    /**
     * Runs from 0 to 1 and scales the alpha of the bubble and its letter, e.g. 0.5 gives 127.
     */
    public float animProgress;
    /**
     * The selection before the current event. A letter is reported only when the new index differs
     * from it.
     */
    public int lastTouchIndex;
    public int ovalBallRightOffset;
    public int ovalBallHalfWidth;
    public int ovalBallHalfHeight;
    public int ovalBallBottomOffset;
    /**
     * Last touch Y as an int; it is the vertical centre of the bubble.
     */
    public int touchY;
    public float bubbleX;
    public int ballRadius;
    public int bgRadius;
    public Runnable hideRunnable;

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        selectedIndex = -1;
        letterPaint = new Paint();
        bubbleTextPaint = new Paint();
        circlePaint = new Paint();
        bubblePaint = new Paint();
        Path bgPath = new Path();
        Path ballPath = new Path();
        touchDownTime = 0L;
        isRightAligned = false;
        // The letter list comes from resources unless replaced by setLetters. The attributes below
        // change only colours, sizes and the bubble geometry.
        letters = Arrays.asList(context.getResources().getStringArray(R.array.waveSideBarLetters));
        normalColor = ContextCompat.getColor(context, R.color.black_60);
        selectedBgColor = ContextCompat.getColor(context, R.color.sideWaveColor);
        selectedTextColor = context.getResources().getColor(android.R.color.white);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_sidebar);
        largeTextSize = context.getResources().getDimensionPixelSize(R.dimen.large_textSize_sidebar);
        textPadding = context.getResources().getDimensionPixelSize(R.dimen.textSize_sidebar_padding);
        chooseRadius = context.getResources().getDimensionPixelSize(R.dimen.sidebar_choose_radius);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WaveSideBarView);
            // Each read names its attribute by its R.styleable index.
            normalColor = typedArray.getColor(R.styleable.WaveSideBarView_sidebar_text_color, normalColor);
            selectedTextColor = typedArray.getColor(R.styleable.WaveSideBarView_sidebar_choose_text_color, selectedTextColor);
            textSize = typedArray.getFloat(R.styleable.WaveSideBarView_sidebar_text_size, textSize);
            largeTextSize = typedArray.getFloat(R.styleable.WaveSideBarView_sidebar_large_text_size, largeTextSize);
            selectedBgColor = typedArray.getColor(R.styleable.WaveSideBarView_sidebar_background_color, selectedBgColor);
            // bgRadius, ballRadius and the oval sizes are assigned only in this block, so without
            // attrs they stay 0.
            bgRadius = typedArray.getInt(R.styleable.WaveSideBarView_sidebar_radius, context.getResources().getDimensionPixelSize(R.dimen.radius_sidebar));
            ballRadius = typedArray.getInt(R.styleable.WaveSideBarView_sidebar_ball_radius, context.getResources().getDimensionPixelSize(R.dimen.ball_radius_sidebar));
            ovalBallHalfWidth = typedArray.getInt(R.styleable.WaveSideBarView_sidebar_ball_half_width, context.getResources().getDimensionPixelSize(R.dimen.oval_ball_half_width));
            ovalBallHalfHeight = typedArray.getInt(R.styleable.WaveSideBarView_sidebar_ball_half_height, context.getResources().getDimensionPixelSize(R.dimen.oval_ball_half_height));
            ovalBallRightOffset = typedArray.getInt(R.styleable.WaveSideBarView_sidebar_ball_right_offset, context.getResources().getDimensionPixelSize(R.dimen.oval_ball_right_offset));
            ovalBallBottomOffset = typedArray.getInt(R.styleable.WaveSideBarView_sidebar_ball_bottom_offset, context.getResources().getDimensionPixelSize(R.dimen.oval_ball_bottom_offset));
            typedArray.recycle();
        }
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(selectedBgColor);

        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(selectedBgColor);

        bubbleTextPaint.setAntiAlias(true);
        bubbleTextPaint.setColor(Color.parseColor("#000000"));
        bubbleTextPaint.setStyle(Paint.Style.FILL);
        bubbleTextPaint.setTextSize(largeTextSize);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        hideRunnable = new WaveSideBarReset(this);
        // Mirror the bar when the app language is Arabic
        if (!TextUtils.isEmpty("ar")) {
            // A match flips the touch strip, the letter column, the bubble side and the bubble
            // bitmap.
            LanguageOption language = MultiLanguageUtil.getCurrentLanguage(context);
            if (language != null && language.matches("ar")) {
                isRightAligned = true;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float touchY = event.getY();
        float touchX = event.getX();
        lastTouchIndex = selectedIndex;
        // Maps Y inside the padded range to an index, e.g. with viewHeight 560, textPadding 20 and
        // 26 letters, y=290 gives 270/520*26 = 13.5, truncated to 13. A y of exactly viewHeight -
        // textPadding gives 26, which the bounds checks below reject.
        currentTouchIndex = (int) ((touchY - textPadding) / (viewHeight - 2 * textPadding) * letters.size());
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            // DOWN is accepted only inside a strip bgRadius*2 wide at the bar's edge (right
            // normally, left when mirrored) and within the padded height. Returning false on DOWN
            // means no further events of that gesture reach the view.
            if (((touchX < viewWidth - bgRadius * 2) && !isRightAligned)
                    || (isRightAligned && touchX > bgRadius * 2) || touchY < textPadding || touchY > viewHeight - textPadding) {
                return false;
            }
            // A pending hide from an earlier tap is cancelled so it cannot clear the new touch.
            removeCallbacks(hideRunnable);
            this.touchY = (int) touchY;
            // Fades in from the current progress. The letter is selected by the animator's
            // listener once the value reaches 1.
            animateProgress(animProgress, 1F);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Dragging outside the padded range hides the bubble at once and clears the selection.
            if (touchY < textPadding || touchY > viewHeight - textPadding) {
                animProgress = 0F;
                selectedIndex = -1;
                invalidate();
                return false;
            }
            animProgress = 1F;
            this.touchY = (int) touchY;
            if (lastTouchIndex != currentTouchIndex && currentTouchIndex >= 0 && currentTouchIndex < letters.size()) {
                selectedIndex = currentTouchIndex;
                if (letterChangeListener != null) {
                    letterChangeListener.scrollToLetter(letters.get(this.selectedIndex));
                }
            }
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Release within 200 ms of DOWN counts as a tap: the letter is selected, the bubble
            // stays, and hideRunnable runs 500 ms later. A longer press fades the bubble out and
            // clears the selection instead.
            if (System.currentTimeMillis() - touchDownTime < 200) {
                if (lastTouchIndex != currentTouchIndex &&
                        currentTouchIndex >= 0 && currentTouchIndex < letters.size()) {
                    selectedIndex = currentTouchIndex;
                    lastTouchIndex = selectedIndex;
                    if (letterChangeListener != null) {
                        letterChangeListener.scrollToLetter(letters.get(this.selectedIndex));
                    }
                }
                invalidate();
                postDelayed(hideRunnable, 500L);
            } else {
                animateProgress(animProgress, 0F);
                selectedIndex = -1;
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < letters.size(); i++) {
            letterPaint.reset();
            letterPaint.setColor(normalColor);
            letterPaint.setAntiAlias(true);
            letterPaint.setTextSize(textSize);
            letterPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = letterPaint.getFontMetrics();
            // Centres the glyph in its slot: the slot centre is letterHeight*(i+0.5)+textPadding,
            // plus half the font height. For example, i=2 with letterHeight 20 and padding 20
            // gives 70 plus that offset.
            float baseY = Math.abs(-fontMetrics.bottom - fontMetrics.top) / 2 + letterHeight * (i + 0.5F) + textPadding;
            // The selected letter is skipped here and drawn later over its circle in the selection
            // colour.
            if (i == selectedIndex) {
                selectedTextY = baseY;
            } else {
                canvas.drawText(letters.get(i), textX, baseY, letterPaint);
            }
        }
        if (selectedIndex != -1) {
            bubblePaint.setAlpha((int) (animProgress * 255));
            float bubbleCenterY = touchY;
            float ovalHalfHeight = ovalBallHalfHeight;
            // The oval is 2*ovalBallHalfHeight + ovalBallBottomOffset tall, centred on touchY.
            float bottomOffset = ovalBallBottomOffset / 2F;
            float ovalTopY = bubbleCenterY - ovalHalfHeight - bottomOffset;
            float ovalBottomY = bubbleCenterY + ovalHalfHeight + bottomOffset;

            RectF ovalRect = new RectF();
            ovalRect.top = ovalTopY;
            ovalRect.bottom = ovalBottomY;

            // When mirrored, the bubble centre sits 2*bgRadius + ballRadius from the left edge.
            float bubbleOffset = 1F * (bgRadius * 2F + ballRadius * 1F) * 1F;
            if (isRightAligned) {
                bubbleX = bubbleOffset;
                // ovalBallRightOffset widens the oval on the side facing the bar's edge: the left
                // side here, the right side in the other branch.
                ovalRect.left = bubbleX - ovalBallHalfWidth - ovalBallRightOffset;
                ovalRect.right = bubbleX + ovalBallHalfWidth;
            } else {
                // Simplifies to viewWidth - ballRadius - 2*bgRadius, e.g. 200 - 30 - 40 = 130.
                float bubbleRightX = viewWidth + ballRadius - (ballRadius * 2F + bgRadius * 2F) * 1F;
                bubbleX = bubbleRightX;
                ovalRect.left = bubbleX - ovalBallHalfWidth;
                ovalRect.right = bubbleX + ovalBallHalfWidth + ovalBallRightOffset;
            }

            // The bitmap is decoded on every draw while a letter is selected. The mirrored layout
            // uses the left-facing drawable.
            Bitmap bubbleBitmap = BitmapFactory.decodeResource(
                    isRightAligned ? getResources() : getResources(),
                    isRightAligned ? R.drawable.ic_wave_bg_left : R.drawable.ic_wave_bg,
                    null);
            // The whole bitmap is scaled into the oval rectangle.
            canvas.drawBitmap(bubbleBitmap,
                    new Rect(0, 0, bubbleBitmap.getWidth(), bubbleBitmap.getHeight()),
                    ovalRect,
                    bubblePaint);
        }
        if (selectedIndex != -1) {
            letterPaint.reset();
            letterPaint.setColor(selectedTextColor);
            letterPaint.setTextSize(textSize);
            letterPaint.setTextAlign(Paint.Align.CENTER);

            if (selectedTextHeight == 0) {
                Rect textBounds = new Rect();
                letterPaint.getTextBounds(letters.get(selectedIndex), 0, letters.get(selectedIndex).length(), textBounds);
                selectedTextHeight = textBounds.height();
            }

            // Puts the circle centre half a text height above the baseline, so the circle
            // surrounds the glyph.
            float circleY = selectedTextY - selectedTextHeight / 2F;
            canvas.drawCircle(textX, circleY, chooseRadius, circlePaint);
            canvas.drawText(letters.get(selectedIndex), textX, selectedTextY, letterPaint);

            bubbleTextPaint.setAlpha((int) (animProgress * 255));
            String currentChar = letters.get(selectedIndex);
            Paint.FontMetrics metrics = bubbleTextPaint.getFontMetrics();
            // The enlarged letter is centred on touchY, lifted by half the bottom offset to match
            // the oval.
            float textBaselineY = Math.abs(-metrics.bottom - metrics.top) / 2 + touchY - ovalBallBottomOffset / 2F;
            canvas.drawText(currentChar, bubbleX, textBaselineY, bubbleTextPaint);
        }
    }

    /**
     * Callers pass the current progress and a target, which become the animator's float values.
     */
    public final void animateProgress(float... progressValues) {
        if (progressAnimator == null) {
            progressAnimator = new ValueAnimator();
        }
        // Cancelling first lets callers restart from the current animProgress without two runs
        // competing. The animator is reused, so the previous run's listener is dropped.
        progressAnimator.cancel();
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.setFloatValues(progressValues);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (Float) animation.getAnimatedValue();
                // Selection happens only when the fade-in reaches 1, using the indexes recorded by
                // the latest touch event.
                if (animProgress == 1F) {
                    if (lastTouchIndex != currentTouchIndex && currentTouchIndex >= 0 &&
                            currentTouchIndex < letters.size()) {
                        selectedIndex = currentTouchIndex;
                        if (letterChangeListener != null) {
                            letterChangeListener.scrollToLetter(letters.get(selectedIndex));
                        }
                    }
                }
                invalidate();
            }
        });
        progressAnimator.start();
    }

    public List<String> getLetters() {
        return letters;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Integer division, e.g. (560 - 40) / 26 = 20. The letter list must not be empty here,
        // because integer division by zero throws.
        letterHeight = (viewHeight - textPadding * 2) / letters.size();
        // The letter column sits 1.6 text sizes in from the bar's edge.
        textX = isRightAligned ? textSize * 1.6F : viewWidth - textSize * 1.6F;
    }

    /**
     * letterHeight keeps the old list's value until the next onMeasure.
     */
    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    /**
     * Replaces any earlier listener. If it is null, selections are still drawn but nobody is told.
     */
    public void setOnTouchLetterChangeListener(OnLetterChangeListener listener) {
        letterChangeListener = listener;
    }

}
