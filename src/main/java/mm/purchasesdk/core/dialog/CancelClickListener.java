package mm.purchasesdk.core.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	CancelClickListener(PaymentDialog paymentDialog2) {
		this.owner = paymentDialog2;
	}

	@Override
	public void onClick(View v) {
		// The progress dialog is requested with code 0 before this dialog is dismissed.
		this.owner.dialogListener.showPayProgress(this.owner.ownerContext, 0, this.owner.configManager, this.owner.workHandler, this.owner.mainHandler, this.owner.messengerInfo, this.owner.order);
		this.owner.dismiss();
	}
}
