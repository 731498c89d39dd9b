/*
 * Wipes a field's text on the clear key and leaves the key event to other handlers.
 */
package mm.purchasesdk.core.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Clears a PurchaseDialog field on KEYCODE_CLEAR (28), which a long press on the keypad's delete
 * key sends. The event is not consumed.
 */
class EditKeyListener implements View.OnKeyListener {
	final PurchaseDialog owner;

	EditKeyListener(PurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_CLEAR) {
			((EditText) v).setText("");
		}
		// Returning false leaves the key to the field and any other listener, so ordinary deletion
		// still works.
		return false;
	}
}
