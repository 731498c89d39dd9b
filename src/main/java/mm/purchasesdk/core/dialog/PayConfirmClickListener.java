/*
 * Confirm button handler with the same input and signature checks as PayClickListener. It leaves
 * PurchaseState alone, always sets pay type "3" and sends no RandomPwd, and when the Activity is
 * finishing it only logs. Otherwise the work handler gets what 2, arg1 1 with the purchase order
 * and the Bundle.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;
import mm.purchasesdk.fingerprint.AppIdentifier;

class PayConfirmClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	PayConfirmClickListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Trims the answer field in place; an answer of only spaces becomes empty and stops with a
		// toast.
		if (this.owner.order.isNeedInput()) {
			if (this.owner.answerEdit != null) {
				String AnswerTextStr = this.owner.answerEdit.getText().toString();
				this.owner.answerEdit.setText(AnswerTextStr.trim());
				if (this.owner.answerEdit.getText().toString().length() == 0) {
					Toast.makeText(this.owner.ownerContext, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", 0).show();
					return;
				}
			}
		}
		// Skipped when the password field is absent or hidden, so an empty password passes in
		// those cases.
		if (this.owner.order.isNeedPasswd() && this.owner.payPasswordEdit != null && this.owner.payPasswordEdit.isShown()
				&& this.owner.payPasswordEdit.getText().toString().length() == 0) {
			Toast.makeText(this.owner.ownerContext, "\u8bf7\u8f93\u5165\u652f\u4ed8\u5bc6\u7801", 0).show();
		} else {
			String fingerStr = "";
			// When AppIdentifier is disabled, no signature is read and no error is checked.
			if (AppIdentifier.enabled) {
				fingerStr = AppIdentifier.getAppSignature();
				int errorCode = AppIdentifier.getLastError();
				// Error -6 keeps the dialog open for another try; other nonzero errors dismiss it
				// and pass code 400 to the order's result dialog.
				if (errorCode == -6) {
					Toast.makeText(this.owner.ownerContext, "\u6307\u7eb9\u6b63\u5728\u83b7\u53d6\u4e2d,\u8bf7\u7a0d\u540e\u518d\u8bd5", 0).show();
					return;
				} else if (errorCode != 0) {
					this.owner.dismiss();
					Logger.error("PurchaseDialog", "failed to create fingerprint,error code=" + errorCode);
					this.owner.purchaseOrder.showDialog(400, null, this.owner.messengerInfo, this.owner.ownerContext, this.owner.dialogManager);
					return;
				}
			}
			// A finishing Activity gets only a log line, with no loading dialog and no message.
			if (((Activity) this.owner.ownerContext).isFinishing()) {
				Logger.error("PurchaseDialog", "Activity is finished!");
			} else {
				DeviceInfo.setPayType("3");
				this.owner.dialogManager.showLoading(this.owner.ownerContext);
				Bundle data = new Bundle();
				data.putString("dyMark", fingerStr);
				data.putString("CheckAnswer", this.owner.getAnswerText());
				data.putString("CheckId", this.owner.order.getCheckId());
				data.putString("Password", this.owner.getPayPassword());
				data.putString("SessionId", this.owner.order.getSessionId());
				data.putInt("OrderCount", this.owner.order.getOrderCount());
				data.putBoolean("multiSubs", this.owner.order.isMultiSubs());
				data.putBoolean("NeedPasswd", this.owner.order.isNeedPasswd());
				data.putBoolean("NeedInput", this.owner.order.isNeedInput());
				Message message = this.owner.workHandler.obtainMessage();
				message.what = 2;
				message.obj = this.owner.purchaseOrder;
				message.arg1 = 1;
				message.setData(data);
				message.sendToTarget();
			}
		}
	}
}
