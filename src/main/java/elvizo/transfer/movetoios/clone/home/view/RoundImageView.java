/*
 * Clips its drawing to a rounded rectangle and fills that shape with a background color before the
 * image is drawn. setRadius and setBgColor store the value and call invalidate. onDraw rebuilds
 * the clip path from the current width and height on every draw, so size changes are picked up.
 */
package elvizo.transfer.movetoios.clone.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;

import kotlin.text.StringsKt;

public final class RoundImageView extends AppCompatImageView {

    public String bgColor = "#00000000";
    public Path clipPath;
    public RectF rect;
    public Paint paint;
    public float radius;

    public RoundImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        new LinkedHashMap<>();
        Paint bgPaint = new Paint();
        this.paint = bgPaint;
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        this.rect = new RectF();
        this.clipPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.clipPath.reset();
        this.rect.set(0.0f, 0.0f, getWidth(), getHeight());
        this.clipPath.addRoundRect(this.rect, this.radius, this.radius, Path.Direction.CW);
        // The color string is parsed on every draw, so a string that Color.parseColor rejects
        // fails here at draw time rather than in setBgColor.
        this.paint.setColor(Color.parseColor(this.bgColor));
        if (canvas != null) {
            // The clip is set before the fill and before super.onDraw, so both the background and
            // the image get rounded corners.
            canvas.clipPath(this.clipPath);
        }
        if (canvas != null) {
            canvas.drawRect(this.rect, this.paint);
        }
        super.onDraw(canvas);
    }

    public final void setBgColor(String color) {
        // Null-free strings that are empty or only whitespace are ignored and keep the previous
        // color; any other string is stored as given, untrimmed.
        if (!TextUtils.isEmpty(StringsKt.trim((CharSequence) color).toString())) {
            this.bgColor = color;
            invalidate();
        }
    }

    public final void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
}
