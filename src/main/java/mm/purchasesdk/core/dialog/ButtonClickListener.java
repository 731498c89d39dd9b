/*
 * Handles taps on the web dialog's title-bar buttons. It records on the owner's order which button
 * was pressed, copies the owner's result code and extras onto the order, flags the web view as
 * closed, and posts the order to the owner's handler.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

class ButtonClickListener implements View.OnClickListener {

	final WebViewDialog owner;

	ButtonClickListener(WebViewDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Activity activity = (Activity) owner.context;
		// An activity that is finishing can no longer show the loading view, so the tap is dropped
		// and nothing is posted.
		if (activity.isFinishing()) {
			Logger.warn("WebViewLayout", "Activity is finished!");
			return;
		}
		owner.dialogManager.showLoading(owner.context);
		int id = v.getId();
		int purchaseCodeState = 2;
		Message message = owner.handler.obtainMessage();
		// Ids 1 and 2 are the back and finish button ids set in WebViewDialog. Any other id still
		// posts the order, with its state left unchanged.
		switch (id) {
		case 1:
			Logger.debug("WebViewLayout", "onClick KAlipayBackButtonType");
			owner.purchaseData.setState(1);
			break;
		case 2:
			Logger.debug("WebViewLayout", "onClick KAlipayFinishButtonType");
			owner.purchaseData.setState(2);
			break;

		default:
			break;
		}
		// Everything is written to the order before sending, because the handler receives that
		// same object as obj.
		owner.purchaseData.setResultCode(owner.resultCode);
		owner.purchaseData.setExtras(owner.extras);
		DeviceInfo.setWebViewClosed(true);
		message.what = 2;
		message.arg1 = purchaseCodeState;
		message.obj = owner.purchaseData;
		message.sendToTarget();
	}

}
