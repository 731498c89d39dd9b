/*
 * Wraps one Canvas and one Paint so game code can draw with J2ME-style calls. Colour and style
 * live in the Paint and carry over between calls.
 */
package com.example.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * J2ME-style drawing over a Canvas. Colours are ARGB; positions are top-left.
 */
public class Graphics {
	Canvas canvas;
	Paint paint = new Paint();

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		paint.setTextSize(16);
		paint.setColor(Color.WHITE);
	}

	int getColor() {
		return paint.getColor();
	}

	void restoreColor(int color) {
		paint.setColor(color);
	}

	void setColor(int r, int g, int b) {
		paint.setColor(Color.rgb(r, g, b));
	}

	void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		// Outlines switch the shared Paint to STROKE and back to FILL, because fillRect relies on
		// the Paint being left in FILL.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), aw / 2f, ah / 2f, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	void fillRect(int x, int y, int w, int h) {
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	void drawString(String text, int x, int y) {
		// ascent is negative, so subtracting it moves the baseline down and y becomes the top of
		// the text.
		canvas.drawText(text, x, y - paint.ascent(), paint);
	}

	int stringWidth(String text) {
		return (int) paint.measureText(text);
	}
}
