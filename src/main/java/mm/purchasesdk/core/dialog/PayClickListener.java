/*
 * Pay button handler of the payment dialog. It resets PurchaseState to 3, checks the required
 * inputs, optionally reads the app signature and picks a pay type from the dialog's channel. It
 * then shows the loading dialog and sends the order fields in a Bundle to the work handler.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import mm.purchasesdk.core.state.PurchaseState;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;
import mm.purchasesdk.fingerprint.AppIdentifier;

class PayClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	PayClickListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The state is set before validation, so it stays 3 even when an empty field makes this
		// method return early.
		PurchaseState.reset();
		PurchaseState.state = 3;
		String packageName = this.owner.ownerContext.getApplicationInfo().packageName;
		Activity activity = (Activity) this.owner.ownerContext;
		// When input is needed and answerEdit exists, the answer is trimmed in place, and an empty
		// result shows a toast and stops; for example, "  " becomes "" and aborts.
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
		// A password is only demanded when the field exists and is currently shown; a hidden
		// password field lets an empty value through.
		if (this.owner.order.isNeedPasswd() && this.owner.payPasswordEdit != null && this.owner.payPasswordEdit.isShown()
				&& this.owner.payPasswordEdit.getText().toString().length() == 0) {
			Toast.makeText(this.owner.ownerContext, "\u8bf7\u8f93\u5165\u652f\u4ed8\u5bc6\u7801", 0).show();
		} else {
			String prefixStr = "";
			// Error -6 shows a toast and leaves the dialog open for another press; any other
			// nonzero error dismisses it and shows the order's dialog with code 400.
			if (AppIdentifier.enabled) {
				prefixStr = AppIdentifier.getAppSignature();
				int errorCode = AppIdentifier.getLastError();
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
			if (((Activity) this.owner.ownerContext).isFinishing()) {
				Logger.error("PurchaseDialog", "Activity is finished!");
				return;
			}
			// Channels 0 and 2 both map to pay type "1" and channel 1 to "3"; any other channel
			// leaves the pay type unchanged.
			if (this.owner.getPayChannelType() == 0) {
				Logger.error("PurchaseDialog", "getPayType = 0");
				DeviceInfo.setPayType("1");
			} else if (1 == this.owner.getPayChannelType()) {
				Logger.error("PurchaseDialog", "getPayType = 1");
				DeviceInfo.setPayType("3");
			} else if (2 == this.owner.getPayChannelType()) {
				Logger.error("PurchaseDialog", "getPayType = 2");
				DeviceInfo.setPayType("1");
			}
			this.owner.dialogManager.showLoading(this.owner.ownerContext);
			Bundle data = new Bundle();
			data.putString("dyMark", prefixStr);
			data.putString("CheckAnswer", this.owner.getAnswerText());
			data.putString("CheckId", this.owner.order.getCheckId());
			data.putString("Password", this.owner.getPayPassword());
			data.putString("SessionId", this.owner.order.getSessionId());
			data.putInt("OrderCount", this.owner.order.getOrderCount());
			data.putBoolean("multiSubs", this.owner.order.isMultiSubs());
			data.putBoolean("NeedPasswd", this.owner.order.isNeedPasswd());
			data.putBoolean("NeedInput", this.owner.order.isNeedInput());
			data.putString("RandomPwd", this.owner.getPhoneCode());
			Message message = this.owner.workHandler.obtainMessage();
			message.what = 2;
			message.obj = this.owner.purchaseOrder;
			// Same message shape as PayConfirmClickListener: what 2, arg1 1, obj purchaseOrder.
			message.arg1 = 1;
			message.setData(data);
			message.sendToTarget();
		}
	}
}
