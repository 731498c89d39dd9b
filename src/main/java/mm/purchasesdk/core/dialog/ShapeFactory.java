/*
 * A static helper with no state; each call returns a new drawable.
 */
package mm.purchasesdk.core.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Builds the plain filled shapes the dialogs use as backgrounds.
 */
public class ShapeFactory {

	/**
	 * A rectangle filled with color whose four corners are rounded by radiusX by radiusY px.
	 */
	public static Drawable createRoundRect(int color, int radiusX, int radiusY) {
		// RoundRectShape reads x,y pairs in the order top-left, top-right, bottom-right,
		// bottom-left. Repeating one pair four times rounds all corners alike, and the null inset
		// keeps the shape solid.
		float[] radii = { radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY };
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
		shape.getPaint().setColor(color);
		return shape;
	}
}
