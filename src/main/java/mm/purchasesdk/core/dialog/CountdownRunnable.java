/*
 * Background loop that sends what 30001 to the dialog's countdown handler about once a second
 * while Countdown.remainingSeconds is positive, then sends one 30002. It reads that counter but
 * never lowers it.
 */
package mm.purchasesdk.core.dialog;

import android.os.Message;

import mm.purchasesdk.core.timer.Countdown;

class CountdownRunnable implements Runnable {
	final PaymentDialog owner;

	CountdownRunnable(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (Countdown.remainingSeconds > 0) {
			Message message = new Message();
			message.what = 30001;
			this.owner.countdown.sendMessage(message);
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Message message2 = this.owner.countdown.obtainMessage();
		message2.what = 30002;
		message2.sendToTarget();
	}
}
