/*
 * Cancel path of the payment dialog. Unless the Activity is finishing, it dismisses the dialog,
 * gives the order result code 401 with null extras and null result data, and sends what 5 with
 * that order to the main handler.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.util.Logger;

class DismissClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	DismissClickListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (((Activity) this.owner.ownerContext).isFinishing()) {
			Logger.error("PurchaseDialog", "Activity is finished!");
			return;
		}
		this.owner.dismiss();
		this.owner.purchaseOrder.setResultCode(401);
		this.owner.purchaseOrder.setExtras(null);
		this.owner.messengerInfo.setResultData(null);
		Message message = this.owner.mainHandler.obtainMessage();
		message.what = 5;
		message.arg1 = 401;
		message.obj = this.owner.purchaseOrder;
		message.arg1 = 401;
		message.sendToTarget();
	}
}
