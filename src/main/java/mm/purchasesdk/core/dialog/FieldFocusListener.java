/*
 * Repaints the answer, password and phone-code fields when a view with id 0, 1 or 2 changes focus.
 * Id 0 gives answerEdit editBackground, id 1 gives it to payPasswordEdit and id 2 to
 * phoneCodeEdit, and in each case the other two fields get editFocusBackground. FocusTouchListener
 * focuses that same field for the same id.
 */
package mm.purchasesdk.core.dialog;

import android.view.View;

class FieldFocusListener implements View.OnFocusChangeListener {
	final PaymentDialog owner;

	FieldFocusListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is ignored, so losing focus repaints exactly like gaining it; missing fields
		// and other ids are skipped.
		switch (v.getId()) {
			case 0:
				if (this.owner.payPasswordEdit != null) {
					this.owner.payPasswordEdit.setBackgroundDrawable(this.owner.editFocusBackground);
				}
				if (this.owner.answerEdit != null) {
					this.owner.answerEdit.setBackgroundDrawable(this.owner.editBackground);
				}
				if (this.owner.phoneCodeEdit != null) {
					this.owner.phoneCodeEdit.setBackgroundDrawable(this.owner.editFocusBackground);
				}
				break;
			case 1:
				if (this.owner.payPasswordEdit != null) {
					this.owner.payPasswordEdit.setBackgroundDrawable(this.owner.editBackground);
				}
				if (this.owner.answerEdit != null) {
					this.owner.answerEdit.setBackgroundDrawable(this.owner.editFocusBackground);
				}
				if (this.owner.phoneCodeEdit != null) {
					this.owner.phoneCodeEdit.setBackgroundDrawable(this.owner.editFocusBackground);
				}
				break;
			case 2:
				if (this.owner.phoneCodeEdit != null) {
					this.owner.phoneCodeEdit.setBackgroundDrawable(this.owner.editBackground);
				}
				if (this.owner.answerEdit != null) {
					this.owner.answerEdit.setBackgroundDrawable(this.owner.editFocusBackground);
				}
				if (this.owner.payPasswordEdit != null) {
					this.owner.payPasswordEdit.setBackgroundDrawable(this.owner.editFocusBackground);
				}
				break;
			default:
				break;
		}
	}
}
