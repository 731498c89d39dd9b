/*
 * On click, shows loadingBar, hides refreshFailedText and captchaImage, and sends what 4 with the
 * purchase order to the work handler.
 */
package mm.purchasesdk.core.dialog;

import android.os.Message;
import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	ShowPanelClickListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.loadingBar.setVisibility(View.VISIBLE);
		this.owner.refreshFailedText.setVisibility(View.GONE);
		this.owner.captchaImage.setVisibility(View.GONE);
		Message message = this.owner.workHandler.obtainMessage();
		message.what = 4;
		message.obj = this.owner.purchaseOrder;
		message.sendToTarget();
	}
}
