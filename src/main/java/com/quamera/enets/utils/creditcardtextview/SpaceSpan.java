/*
 * Draws the spanned characters with a hyphen appended and reports a width of the measured text
 * plus one hyphen, so layout reserves room for it.
 */
package com.quamera.enets.utils.creditcardtextview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class SpaceSpan extends ReplacementSpan {

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (paint.measureText(text, start, end) + paint.measureText("-", 0, 1));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text.subSequence(start, end) + "-", x, y, paint);
    }
}
