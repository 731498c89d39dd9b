/*
 * Shows codeButtonPressedBackground while a touch is down and codeButtonBackground on every other
 * action, moves and cancel included; returns false so click handling still runs.
 */
package mm.purchasesdk.core.dialog;

import android.view.MotionEvent;
import android.view.View;

class FieldTouchListener implements View.OnTouchListener {
	final PaymentDialog owner;

	FieldTouchListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(this.owner.codeButtonPressedBackground);
		} else {
			v.setBackgroundDrawable(this.owner.codeButtonBackground);
		}
		return false;
	}
}
