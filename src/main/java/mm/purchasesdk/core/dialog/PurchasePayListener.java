/*
 * Checks that the activity is alive and a code was typed, then sets the pay type and shows
 * loading. It then packs the order's fields and the code into a Bundle for the work handler.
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

/**
 * PurchaseDialog's pay button: submits the payment with the SMS code, in the same message as
 * PayClickListener (what 2, arg1 1, obj the order) to the work handler, then closes the page.
 */
class PurchasePayListener implements View.OnClickListener {
	final PurchaseDialog owner;

	PurchasePayListener(PurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// owner.context must be an Activity. If it is finishing, nothing is shown or sent.
		if (((Activity) owner.context).isFinishing()) {
			Logger.error("PurchaseDialog", "Activity is finished!");
			return;
		}
		String code = owner.codeEdit.getText().toString().trim();
		if (code.length() == 0) {
			Toast.makeText(owner.context, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before the message goes out, so it is already in place when the message is handled.
		DeviceInfo.setPayType("1");
		owner.dialogManager.showLoading(owner.context);
		Bundle data = new Bundle();
		// dyMark is empty when AppIdentifier is off.
		data.putString("dyMark", AppIdentifier.enabled ? AppIdentifier.getAppSignature() : "");
		// This page asks for no captcha answer or password, so CheckAnswer and Password go empty.
		data.putString("CheckAnswer", "");
		data.putString("CheckId", owner.orderInfo.getCheckId());
		data.putString("Password", "");
		data.putString("SessionId", owner.orderInfo.getSessionId());
		data.putInt("OrderCount", owner.orderInfo.getOrderCount());
		data.putBoolean("multiSubs", owner.orderInfo.isMultiSubs());
		data.putBoolean("NeedPasswd", owner.orderInfo.isNeedPasswd());
		data.putBoolean("NeedInput", owner.orderInfo.isNeedInput());
		// The typed SMS code travels under the RandomPwd key.
		data.putString("RandomPwd", code);
		Message message = owner.handler.obtainMessage();
		message.what = 2;
		message.arg1 = 1;
		message.obj = owner.order;
		message.setData(data);
		message.sendToTarget();
		// The page closes without waiting for the message to be handled.
		owner.dismiss();
	}
}
