/*
 * Swaps the stored phone number display for an empty input field. The listener works directly on
 * its PurchaseDialog's phone fields.
 */
package mm.purchasesdk.core.dialog;

import android.view.View;

/**
 * The 更改 link: the stored number and the link give way to an empty field for a new number.
 */
class ChangePhoneListener implements View.OnClickListener {
	final PurchaseDialog owner;

	ChangePhoneListener(PurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The link is removed and the text only hidden, so the edit field ends up last in
		// phoneLayout.
		owner.phoneLayout.removeView(owner.changePhoneView);
		owner.phoneText.setVisibility(View.GONE);
		owner.phoneLayout.addView(owner.phoneEdit);
	}
}
