/*
 * Static helpers for saved string records and asset images, plus region drawing onto a Graphics
 * canvas. All of them reach the app through AppContext.activity, so it must be set before any
 * call.
 */
package com.example.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Tools {

	/**
	 * Every call fetches the private "records" preferences file again, so nothing is cached here.
	 */
	static SharedPreferences records() {
		return AppContext.activity.getSharedPreferences("records", Context.MODE_PRIVATE);
	}

	/**
	 * null when the record was never saved.
	 */
	static String loadRecord(String key) {
		return records().getString(key, null);
	}

	static void saveRecord(String key, String value) {
		// commit writes synchronously, so a record is stored by the time this returns.
		records().edit().putString(key, value).commit();
	}

	static Bitmap loadImage(String name) {
		try {
			InputStream in = AppContext.activity.getAssets().open(name);
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			return image;
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable asset gives null, and callers must check for it.
			return null;
		}
	}

	/**
	 * Copies the w x h region at (sx, sy) of img to (dx, dy). Only transform 0 (none) and anchor 0
	 * (top-left) are drawn.
	 */
	static void drawRegion(Graphics g, Bitmap img, int sx, int sy, int w, int h, int transform, int dx, int dy,
			int anchor) {
		// The source rectangle is (sx, sy) to (sx + w, sy + h). For example, sx 32, sy 0, w 32, h
		// 32 copies Rect(32, 0, 64, 32). The same size is used at the destination, so nothing is
		// scaled.
		g.canvas.drawBitmap(img, new android.graphics.Rect(sx, sy, sx + w, sy + h),
				new android.graphics.Rect(dx, dy, dx + w, dy + h), null);
	}
}
