/*
 * Handles the action button of a ResultDialog and picks the path from the button's current text.
 * Both paths only log if the owning Activity is finishing. The retry path sends the original order
 * to retryHandler with what 0. The other path sends it to resultHandler with what 5 and the result
 * code in arg1.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.util.Logger;

class ResultButtonListener implements android.view.View.OnClickListener{
	 final ResultDialog dialog;
	ResultButtonListener(ResultDialog dialog){
		super();
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// The label must match, character for character, the retry text that ResultDialog sets for
		// codes 403, 404 and 115.
		if (dialog.actionButton.getText().equals("重 新 购 买")) {
			if (((Activity)dialog.context).isFinishing()) {
				Logger.debug("ResultDialog", "Activity is finished!");
			} else {
				// 失败返回后，点击按钮重新请求支付
				dialog.dismiss();
				Message msg = dialog.retryHandler.obtainMessage();
				msg.what = 0;
				msg.obj = dialog.purchaseRequest;
				msg.arg1 = 0;
				msg.sendToTarget();
			}
		} else {
			if (((Activity)dialog.context).isFinishing()) {
				Logger.debug("ResultDialog", "Activity is finished!");
			} else {
				dialog.dismiss();
				// Result code and extras are written onto the order before it is sent, so the
				// receiver can read them from msg.obj.
				dialog.purchaseRequest.setResultCode(dialog.resultCode);
				dialog.purchaseRequest.setExtras(dialog.extras);
				Message msg = dialog.resultHandler.obtainMessage();
				msg.what = 5;
				msg.obj = dialog.purchaseRequest;
				msg.arg1 = dialog.resultCode;
				msg.sendToTarget();
			}

		}

	}
	
}
