package mm.purchasesdk.core.dialog;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {

	final PurchaseDialog owner;
	FocusChangeListener(PurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case 0:
			if (owner.firstButton != null)
				owner.firstButton.setBackgroundDrawable(owner.normalBackground);
			if (owner.secondButton != null)
				owner.secondButton.setBackgroundDrawable(owner.normalBackground);
			break;
		case 1:
			if (owner.firstButton != null)
				owner.firstButton.setBackgroundDrawable(owner.normalBackground);
			if (owner.secondButton != null)
				owner.secondButton.setBackgroundDrawable(owner.normalBackground);
			break;
		case 2:
			if (owner.firstButton != null)
				owner.firstButton.setBackgroundDrawable(owner.focusedBackground);
			if (owner.secondButton != null)
				owner.secondButton.setBackgroundDrawable(owner.normalBackground);
			break;
		case 3:
			if (owner.firstButton != null)
				owner.firstButton.setBackgroundDrawable(owner.normalBackground);
			if (owner.secondButton != null)
				owner.secondButton.setBackgroundDrawable(owner.focusedBackground);
			break;
		}
	}

}
