/*
 * A keypad for PurchaseDialog that gets all its behavior from DialogCallback and only passes the
 * covered view and hide flag on.
 */
package mm.purchasesdk.core.dialog;

import android.content.Context;
import android.view.View;

/**
 * The number keypad of PurchaseDialog, made when one of its fields is first touched.
 */
class DialogPanel extends DialogCallback {

	DialogPanel(Context context, View coveredView, boolean hideCovered) {
		super(context, coveredView, hideCovered);
	}
}
