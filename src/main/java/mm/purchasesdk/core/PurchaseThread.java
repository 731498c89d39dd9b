/*
 * A HandlerThread that runs the SDK's network jobs away from the UI. After start, waitUntilReady
 * blocks until onLooperPrepared has made the handler. setResponseHandler, setContext and
 * setMessengerInfo must all be called before any task message arrives, because runTask uses them.
 * Each task's result code goes back to the response handler under the task's own what. orderInfo
 * is filled in by fetchOrder and read by PurchaseFlow.
 */
package mm.purchasesdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import mm.purchasesdk.core.http.PurchaseRequestClient;
import mm.purchasesdk.core.http.SqlitePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;
import mm.purchasesdk.core.model.PurchaseException;
import mm.purchasesdk.core.order.AuthRequest;
import mm.purchasesdk.core.order.AuthResponse;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

/**
 * The task thread: makes the server calls of a request and posts their result code to the
 * response handler under the same what (0 job done, 2 payment answered, 4 new captcha), with the
 * Order in obj and the code in arg1.
 */
public class PurchaseThread extends HandlerThread {

	private static final String TAG = PurchaseThread.class.getSimpleName();

	private Handler handler;
	private Handler responseHandler;
	private Context context;
	private MessengerInfo messengerInfo;
	private OrderInfo orderInfo;

	public PurchaseThread(String name) {
		super(name);
	}

	@Override
	protected synchronized void onLooperPrepared() {
		handler = new Handler(getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				runTask(msg);
			}
		};
		notifyAll();
	}

	/**
	 * If the wait is interrupted this returns early, and getHandler may then still return null.
	 */
	public synchronized void waitUntilReady() {
		while (handler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * what 0 runs the job of DeviceInfo.requestType; what 2 submits the pay dialog (arg1 1, the
	 * Bundle as request fields) or asks the result after the web page closed (arg1 2); what 4
	 * fetches the order details again for a new captcha.
	 */
	private void runTask(Message msg) {
		int code;
		PurchaseRequestClient client = new PurchaseRequestClient(context);
		try {
			if (msg.what == 2 && msg.arg1 == 2) {
				code = client.checkResultCode(new AuthRequest("PayResult", null), new AuthResponse(), messengerInfo);
				// Here 105 counts as paid. The web-page check's 105 is reported as 102, the same
				// code as a direct payment.
				if (code == 105)
					code = 102;
			} else if (msg.what == 2) {
				code = pay(client, msg.getData());
			} else if (msg.what == 4) {
				code = fetchOrder(client);
			} else {
				code = runJob(client);
			}
		} catch (Exception e) {
			Logger.error(TAG, "task failed: " + e);
			// A PurchaseException keeps its own code; every other exception becomes 119.
			code = e instanceof PurchaseException ? ((PurchaseException) e).getCode() : 119;
		}
		// msg.obj (the Order) travels back with the code, so the response side knows which order
		// finished.
		responseHandler.obtainMessage(msg.what, code, 0, msg.obj).sendToTarget();
	}

	private int runJob(PurchaseRequestClient client) {
		SqlitePaymentHandler db = new SqlitePaymentHandler(context);
		switch (DeviceInfo.requestType) {
		case 0:
			if (db.getCopyright(context, messengerInfo) == null) {
				String copyright = client.getCopyright(context, messengerInfo);
				if (copyright == null)
					return 120;
				db.saveCopyright(messengerInfo.getAppId(), copyright, DeviceInfo.getImsi());
			}
			return 100;
		case 1:
			client.getOrderId(new AuthResponse(), messengerInfo);
			// getOrderId reports its outcome through PayLogger, not through a return value.
			return PayLogger.getResultCode();
		default:
			AuthResponse owned = new AuthResponse();
			// A stored auth already owned for this purchase ends the job with 104 without
			// contacting the order server.
			if (db.checkAuth(null, owned, messengerInfo)) {
				messengerInfo.setOrderId(owned.getOrderNumber());
				return 104;
			}
			int code = fetchOrder(client);
			// Type 3 (pay without UI) goes straight on to payment, using the session id from the
			// order details it just fetched.
			if (code == 101 && DeviceInfo.requestType == 3) {
				Bundle data = new Bundle();
				data.putString("SessionId", orderInfo.getSessionId());
				code = pay(client, data);
			}
			return code;
		}
	}

	/** 101 when the order details came and orderInfo holds them. */
	private int fetchOrder(PurchaseRequestClient client) {
		AuthResponse response = new AuthResponse();
		String data = client.queryAuthInfo(new AuthRequest("OrderInfo", null), response, messengerInfo);
		// A null answer means the client has already recorded the failure code in PayLogger.
		if (data == null)
			return PayLogger.getResultCode();
		if (!"0".equals(response.getResultCode())) {
			// Result "5" is recorded as 247, and any other non-zero result as 400. record stores
			// the code, so the next line returns it.
			PayLogger.record("5".equals(response.getResultCode()) ? 247 : 400);
			return PayLogger.getResultCode();
		}
		orderInfo = new OrderInfo(responseHandler, handler, response, data);
		DeviceInfo.setOrderOptions(response.get("PayChannel"), response.get("PurchaseTip"),
				"1".equals(response.get("NeedPhone")), "1".equals(response.get("NeedSmsCode")));
		return 101;
	}

	/** 102 when the server took the payment and its auth file was stored. */
	private int pay(PurchaseRequestClient client, Bundle data) {
		AuthResponse response = new AuthResponse();
		boolean paid = client.checkAuth(new AuthRequest("Pay", data), response, messengerInfo);
		// PayUrl is stored even when payment fails, so a follow-up step can open the web page.
		DeviceInfo.setPayModeInfo(response.get("PayUrl"));
		if (!paid)
			return PayLogger.getResultCode();
		messengerInfo.setOrderId(response.getOrderNumber());
		return 102;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setResponseHandler(Handler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setMessengerInfo(MessengerInfo messengerInfo) {
		this.messengerInfo = messengerInfo;
	}

	public MessengerInfo getMessengerInfo() {
		return messengerInfo;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
}
