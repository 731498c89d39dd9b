/*
 * Builds one keypad per dialog on the first press and shows it over the product view on every
 * press.
 */
package mm.purchasesdk.core.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching a PurchaseDialog field opens the keypad in place of the product list and moves the
 * focus to the field. The code field opens nothing until it takes input.
 */
class EditTouchListener implements View.OnTouchListener {
	final PurchaseDialog owner;

	EditTouchListener(PurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the press acts, not move or up, and an unfocusable field is ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN && v.isFocusable()) {
			// The panel is stored on the owner, so later touches on any field reuse the same
			// keypad.
			if (owner.panel == null) {
				owner.panel = new DialogPanel(owner.context, owner.productView, true);
			}
			owner.panel.showKeyboard(owner.rootLayout);
			v.requestFocus();
		}
		// Returning false lets the field handle the touch as well.
		return false;
	}
}
