/*
 * Image span that centres its drawable on the text line. getSize reshapes the line's font metrics
 * around the drawable's height and returns its right edge as the width. draw shifts the canvas so
 * the drawable sits midway between the line's top and bottom.
 */
package cn.pelderix.meetoftuhao.module.message.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan
{

    public VerticalImageSpan(Drawable d)
    {
        super(d);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if(fm != null)
        {
            android.graphics.Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // The drawable height is split around the baseline and raised by a quarter of the font
            // height. With a 40px drawable and a 20px font, top is 15 and bottom is 25, so ascent
            // is -25, descent is 15 and the line is 40px tall.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, 
            int top, int y, int bottom, Paint paint)
    {
        Drawable d = getDrawable();
        canvas.save();
        // With a line top of 0, a bottom of 60 and a drawable bottom of 40, this gives
        // (60-0-40)/2+0 = 10.
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;	
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
