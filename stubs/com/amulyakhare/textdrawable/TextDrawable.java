/*
 * Stand-in for the textdrawable library (not served by any registry), written for this project
 * from its callers: a round drawable on a colour, with the first letter of a text in white.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {
    private final String letter;
    private final int border;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, int border) {
        super(new OvalShape());
        getPaint().setColor(color);
        // no intrinsic size: an ImageView then fills its own size with the circle
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        // Only the first letter is kept, upper-cased, unlike the library, which draws the whole
        // text and upper-cases it only when configured to.
        this.letter = text == null || text.isEmpty() ? "" : text.substring(0, 1).toUpperCase();
        this.border = border;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(border);
        // the border is the colour, darkened
        borderPaint.setColor(Color.rgb((int) (Color.red(color) * 0.8f), (int) (Color.green(color) * 0.8f),
                (int) (Color.blue(color) * 0.8f)));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (border > 0) {
            canvas.drawOval(new RectF(r.left + border / 2f, r.top + border / 2f, r.right - border / 2f, r.bottom - border / 2f), borderPaint);
        }
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(letter, r.centerX(), y, textPaint);
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public static class Builder implements IBuilder {
        private int border;

        public Builder beginConfig() {
            return this;
        }

        public Builder withBorder(int thickness) {
            border = thickness;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public IBuilder round() {
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, border);
        }
    }
}
