/*
 * Empties the EditText it is attached to whenever KEYCODE_CLEAR arrives, on both key down and key
 * up, because the action is never checked.
 */
package mm.purchasesdk.core.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class ClearTextKeyListener implements View.OnKeyListener {
	final PaymentDialog owner;

	ClearTextKeyListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The event is not consumed.
		if (keyCode == KeyEvent.KEYCODE_CLEAR) {
			((EditText) v).setText("");
		}
		return false;
	}
}
