/*
 * Wraps one SmsRequest built at construction. start runs it on a new thread named "sms-code", and
 * run sends it and only logs the result string.
 */
package mm.purchasesdk.core.task;

import android.content.Context;

import mm.purchasesdk.core.http.PurchaseRequestClient;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.sms.SmsRequest;
import mm.purchasesdk.core.sms.SmsResponse;
import mm.purchasesdk.core.util.Logger;

/**
 * Asks the billing server, off the UI thread, to send an SMS code for the session to the phone
 * number in use. The user then types the code into the page.
 */
public class PayTask implements Runnable {
	private final SmsRequest request;
	private Context context;
	private MessengerInfo info;

	public PayTask(Context context, String sessionId, MessengerInfo info) {
		this.context = context;
		this.info = info;
		this.request = new SmsRequest(sessionId, info);
	}

	/**
	 * Runs the request on a new thread with this context and messenger info.
	 */
	public void start(Context context, MessengerInfo info) {
		// These replace the constructor's values for run. The request itself keeps the info given
		// to the constructor.
		this.context = context;
		this.info = info;
		// Each call starts a new thread, so calling start twice sends the request twice.
		new Thread(this, "sms-code").start();
	}

	@Override
	public void run() {
		// Nothing is reported back to the UI; the outcome only reaches the log.
		String result = new PurchaseRequestClient(context).parseSmsResponse(request, new SmsResponse(), info);
		Logger.debug("PayTask", "sms code request result = " + result);
	}
}
