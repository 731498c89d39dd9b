/*
 * Background thread that waits until the code in AppIdentifier is no longer -6, checking every 100
 * ms. It then posts the request to the handler as message 2.
 */
package mm.purchasesdk.fingerprint;

import android.os.Handler;
import android.os.Message;

import mm.purchasesdk.core.model.MessengerInfo;

public class IdentifyWaitThread extends Thread {
	private MessengerInfo request;
	private Handler handler;

	public IdentifyWaitThread(MessengerInfo request, Handler handler) {
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void run() {
		int errorCode = AppIdentifier.getLastError();
		while (errorCode == -6) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				// An interrupt does not end the wait; polling simply continues.
				e.printStackTrace();
			}
			errorCode = AppIdentifier.getLastError();
		}
		Message message = handler.obtainMessage();
		message.what = 2;
		message.obj = request;
		message.sendToTarget();
	}

}
