/*
 * Closes a purchase page on request, records 401 on the order and tells the result handler. The
 * dialog's Activity context must be an Activity.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.util.Logger;

/**
 * PurchaseDialog's close button: ends the purchase with 401 through message 5 to the result
 * handler, as DismissClickListener does for PaymentDialog.
 */
class CloseClickListener implements View.OnClickListener {
	final PurchaseDialog owner;

	CloseClickListener(PurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// A click that arrives while the Activity is finishing does nothing: no dismiss and no
		// message.
		if (((Activity) owner.context).isFinishing()) {
			Logger.error("PurchaseDialog", "Activity is finished!");
			return;
		}
		owner.dismiss();
		owner.order.setResultCode(401);
		owner.order.setExtras(null);
		// With the result data cleared, the caller gets a null info map for 401.
		owner.messengerInfo.setResultData(null);
		Message message = owner.resultHandler.obtainMessage();
		message.what = 5;
		message.arg1 = 401;
		message.obj = owner.order;
		message.sendToTarget();
	}
}
