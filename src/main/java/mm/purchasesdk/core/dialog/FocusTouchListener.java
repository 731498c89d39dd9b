/*
 * Keeps one keypad per payment dialog: the first touch-down on any field creates the
 * DialogCallback and stores it on the owner, and later touches reuse it. Ids map as 0 to
 * answerEdit, 1 to payPasswordEdit and 2 to phoneCodeEdit, the same ids FieldFocusListener
 * repaints for.
 */
package mm.purchasesdk.core.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * On touch down, opens the keypad, hides infoListView, and moves focus according to the touched
 * view's id.
 */
class FocusTouchListener implements View.OnTouchListener {
	final PaymentDialog owner;

	FocusTouchListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.owner.keypad == null) {
				this.owner.keypad = new DialogCallback(this.owner.ownerContext, this.owner.infoListView, true);
			}
			// A failure in showKeyboard is printed and swallowed, so infoListView is still hidden
			// and focus still moves.
			try {
				this.owner.keypad.showKeyboard(this.owner.contentLayout);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			this.owner.infoListView.setVisibility(View.GONE);
			// Only id 2 clears focus from both other fields; ids 0 and 1 leave phoneCodeEdit as it
			// was.
			switch (v.getId()) {
				case 0:
					if (this.owner.payPasswordEdit != null) {
						this.owner.payPasswordEdit.clearFocus();
					}
					if (this.owner.answerEdit != null) {
						this.owner.answerEdit.requestFocus();
					}
					break;
				case 1:
					if (this.owner.payPasswordEdit != null) {
						this.owner.payPasswordEdit.requestFocus();
					}
					if (this.owner.answerEdit != null) {
						this.owner.answerEdit.clearFocus();
					}
					break;
				case 2:
					if (this.owner.phoneCodeEdit != null) {
						this.owner.phoneCodeEdit.requestFocus();
					}
					if (this.owner.payPasswordEdit != null) {
						this.owner.payPasswordEdit.clearFocus();
					}
					if (this.owner.answerEdit != null) {
						this.owner.answerEdit.clearFocus();
					}
					break;
				default:
					break;
			}
		}
		// Returning false lets the touched view's own touch handling still run.
		return false;
	}
}
