/*
 * Handles the dialog's close control. Unless the Activity is finishing, it dismisses the dialog
 * and the manager's loading view. It then stamps the result onto the order and posts it with what
 * 5, the same message the confirm button sends, so the receiver cannot tell closing from
 * confirming.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import mm.purchasesdk.core.util.Logger;

class ResultCloseListener implements android.view.View.OnClickListener{
    final ResultDialog dialog;
	ResultCloseListener(ResultDialog dialog){
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		if (((Activity)dialog.context).isFinishing()) {
			Logger.debug("ResultDialog", "Activity is finished!");
		} else {
			dialog.dismiss();
			dialog.dialogManager.dismissLoading();
			dialog.purchaseRequest.setResultCode(dialog.resultCode);
			dialog.purchaseRequest.setExtras(dialog.extras);
			Message msg = dialog.resultHandler.obtainMessage();
			msg.what = 5;
			msg.arg1 = dialog.resultCode;
			msg.obj = dialog.purchaseRequest;
			msg.arg1 = dialog.resultCode;
			msg.sendToTarget();
		}
	
	}

}
