package mm.purchasesdk.core.dialog;

import android.os.Message;
import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	ShowPanelClickListener(PaymentDialog paymentDialog2) {
		this.owner = paymentDialog2;
	}

	@Override
	public void onClick(View v) {
		// Shows the spinner and hides the old image and failure text before asking the work
		// handler for a new image with message 4.
		this.owner.loadingBar.setVisibility(0);
		this.owner.refreshFailedText.setVisibility(8);
		this.owner.captchaImage.setVisibility(8);
		Message message = this.owner.workHandler.obtainMessage();
		message.what = 4;
		message.obj = this.owner.configManager;
		message.sendToTarget();
	}
}
