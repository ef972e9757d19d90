/*
 * Draws the emoji with its middle on the middle of the text, e.g. baseline 100, ascent -40,
 * descent 10 and a drawable 30 px high give a top of 85 - 15 = 70.
 */
package com.torretia.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji image in place of its tag, centred on the text line.
 */
public class MyImageSpan extends ImageSpan {

	public MyImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
		canvas.save();
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
