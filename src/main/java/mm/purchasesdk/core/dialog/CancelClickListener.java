/*
 * On click, shows the pay-progress dialog with code 0 and the payment dialog's order objects, then
 * dismisses the payment dialog.
 */
package mm.purchasesdk.core.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	CancelClickListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.dialogManager.showPayProgress(this.owner.ownerContext, 0, this.owner.purchaseOrder, this.owner.workHandler, this.owner.mainHandler, this.owner.messengerInfo, this.owner.order);
		this.owner.dismiss();
	}
}
