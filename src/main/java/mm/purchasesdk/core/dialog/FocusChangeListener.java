/*
 * Switches the phone and code input backgrounds between the owner's normal and focused drawables.
 * The pair is chosen by the id of the view whose focus changed, whether focus was gained or lost.
 */
package mm.purchasesdk.core.dialog;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {

	final PurchaseDialog owner;
	FocusChangeListener(PurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Ids 0 and 1 mark both inputs focused, 2 marks only the code input and 3 only the phone
		// input; other ids change nothing. Each input is null-checked because a dialog may lack
		// either one.
		switch (v.getId()) {
		case 0:
			if (owner.phoneEdit != null)
				owner.phoneEdit.setBackgroundDrawable(owner.editBackgroundFocused);
			if (owner.codeEdit != null)
				owner.codeEdit.setBackgroundDrawable(owner.editBackgroundFocused);
			break;
		case 1:
			if (owner.phoneEdit != null)
				owner.phoneEdit.setBackgroundDrawable(owner.editBackgroundFocused);
			if (owner.codeEdit != null)
				owner.codeEdit.setBackgroundDrawable(owner.editBackgroundFocused);
			break;
		case 2:
			if (owner.phoneEdit != null)
				owner.phoneEdit.setBackgroundDrawable(owner.editBackground);
			if (owner.codeEdit != null)
				owner.codeEdit.setBackgroundDrawable(owner.editBackgroundFocused);
			break;
		case 3:
			if (owner.phoneEdit != null)
				owner.phoneEdit.setBackgroundDrawable(owner.editBackgroundFocused);
			if (owner.codeEdit != null)
				owner.codeEdit.setBackgroundDrawable(owner.editBackground);
			break;
		}
	}

}
