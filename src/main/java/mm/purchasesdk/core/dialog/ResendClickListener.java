/*
 * Resend-code button. It starts a PayTask for the session unless the code-requested flag is set,
 * then sets that flag to false, disables the code button and starts the countdown on the clicked
 * view.
 */
package mm.purchasesdk.core.dialog;

import android.view.View;

import mm.purchasesdk.core.task.PayTask;
import mm.purchasesdk.core.util.DeviceInfo;

class ResendClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	ResendClickListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!DeviceInfo.isCodeRequested()) {
			new PayTask(this.owner.ownerContext, this.owner.order.getSessionId(), this.owner.messengerInfo).start(this.owner.ownerContext, this.owner.messengerInfo);
		}
		DeviceInfo.setCodeRequested(Boolean.valueOf(false));
		this.owner.disableCodeButton();
		this.owner.startCountdown(v);
	}
}
