/*
 * Purchase is a singleton facade. init gathers the fingerprint, and its what 2 message starts the
 * order query. pay starts a PurchaseActivity, which calls back into startPurchase, which hands the
 * purchase to PurchaseManager. All replies arrive on ReplyHandler on the main looper and become
 * OnPurchaseListener calls. The purchasing flag allows only one purchase at a time. It is set in
 * pay and cleared only by Order's billing reply or by a failure to start.
 */
package mm.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.HashMap;
import java.util.UUID;

import mm.purchasesdk.core.PurchaseManager;
import mm.purchasesdk.core.dialog.DialogManager;
import mm.purchasesdk.core.http.ResourcePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PurchaseException;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.fingerprint.AppIdentifier;
import mm.purchasesdk.fingerprint.IdentifyWaitThread;

/**
 * The facade the game calls. Replies of the SDK come to a Handler on the main looper and are
 * turned into listener calls; each purchase runs in a PurchaseActivity of its own.
 */
public class Purchase {

	/**
	 * Created by the first getInstance call; later calls return the same object.
	 */
	private static Purchase instance;

	private MessengerInfo info = new MessengerInfo();
	private DialogManager dialogs = new DialogManager();
	private PurchaseManager manager;
	private Handler handler;
	private Messenger messenger;
	private Context context;
	private OnPurchaseListener listener;
	/**
	 * True from pay until Order's billing reply (arg2 1) arrives or the start fails. While it is
	 * true, pay refuses with 400.
	 */
	private boolean purchasing;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		info.setAppId(appId);
		info.setAppKey(appKey);
	}

	/**
	 * Init: the fingerprint is gathered, then (what 2 from IdentifyWaitThread)
	 * PurchaseManager.queryOrders runs; the listener hears reply 1.
	 */
	public void init(Context context, OnPurchaseListener listener) {
		this.context = context;
		this.listener = listener;
		// The handler, messenger and manager are created together, once. So a null manager also
		// means no handler, which pay and refuse rely on.
		if (manager == null) {
			handler = new ReplyHandler();
			messenger = new Messenger(handler);
			manager = new PurchaseManager();
		}
		// DeviceInfo gets the messenger so that SDK replies reach ReplyHandler.
		DeviceInfo.setMessenger(messenger);
		String xml = ResourcePaymentHandler.getMmiapXml(context);
		// The 9 skips the opening tag's length. For example, "<channel>abc</channel>" gives
		// substring(9, 12), which is "abc".
		if (xml != null && xml.indexOf("<channel>") >= 0)
			info.setChannelId(xml.substring(xml.indexOf("<channel>") + 9, xml.indexOf("</channel>")).trim());
		if (context instanceof Activity)
			dialogs.showQuery(context, info);
		AppIdentifier.init(context, 0);
		// The thread posts what 2 to the handler once the fingerprint is ready, and that starts
		// the order query.
		new IdentifyWaitThread(info, handler).start();
	}

	/**
	 * Starts a purchase in a PurchaseActivity and returns its trade id; the listener hears the
	 * result (reply 7). A refused request reports its code there too: 120 before init, 400 while
	 * another purchase runs.
	 */
	public String pay(Context context, String payCode, OnPurchaseListener listener) {
		this.listener = listener;
		try {
			// Before init the handler is null, so refuse calls the listener directly, on the
			// caller's thread.
			if (manager == null) {
				refuse(120);
				return null;
			}
			if (purchasing) {
				refuse(400);
				return null;
			}
			purchasing = true;
			// A UUID without its four hyphens is 32 hex characters long.
			info.setTradeId(UUID.randomUUID().toString().replace("-", ""));
			Intent intent = new Intent(context, PurchaseActivity.class);
			intent.putExtra("Paycode", payCode);
			// Starting an Activity from a non-Activity context needs a new task.
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return info.getTradeId();
		} catch (Throwable e) {
			purchasing = false;
			refuse(400);
			return null;
		}
	}

	/** Called by PurchaseActivity.onCreate: hands the activity to PurchaseManager.purchase. */
	void startPurchase(Activity activity, String payCode) {
		try {
			// The same messenger is passed for both reply channels, so every reply comes back to
			// ReplyHandler.
			manager.purchase(activity, payCode, 1, info.getTradeId(), false, info, messenger, messenger, dialogs);
			dialogs.showLoading(activity);
		} catch (Throwable e) {
			// Clearing the flag here lets the game try again after a failed start.
			purchasing = false;
			activity.finish();
			refuse(e instanceof PurchaseException ? ((PurchaseException) e).getCode() : 400);
		}
	}

	/** Reports code to the listener as a billing reply. */
	private void refuse(int code) {
		// Without a handler there is no looper route yet, so the code is delivered synchronously.
		if (handler == null) {
			listener.onBillingFinish(code, null);
			return;
		}
		MessengerInfo result = new MessengerInfo();
		result.setResultCode(code);
		// Message.obtain leaves arg2 at 0, so this refusal does not clear a purchase that is still
		// running.
		Message msg = Message.obtain(null, 7);
		msg.setData(result.toBundle());
		handler.sendMessage(msg);
	}

	/** what 2 fingerprint ready; replies 1 and 5 init, 4 query, 6 order details, 7 billing. */
	private class ReplyHandler extends Handler {

		ReplyHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			MessengerInfo reply = new MessengerInfo();
			reply.readFrom(msg.getData());
			try {
				switch (msg.what) {
				// The fingerprint is ready, so the orders query starts with the current app info.
				case 2:
					Message request = Message.obtain();
					request.setData(info.toBundle());
					manager.queryOrders(context, request, info);
					break;
				case 1:
				case 5:
					listener.onInitFinish(reply.getResultCode());
					break;
				// The info map is built only when an order id came back; otherwise the listener
				// gets null.
				case 4:
					HashMap result = null;
					if (reply.getOrderId() != null) {
						result = new HashMap();
						result.put("OrderId", reply.getOrderId());
						result.put("LeftDay", reply.getLeftDay());
						result.put("Paycode", reply.getPayCode());
					}
					listener.onQueryFinish(reply.getResultCode(), result);
					break;
				case 6:
					manager.dispatchResponse(msg, info);
					break;
				case 7:
					// Only Order's replies (arg2 1) end the purchase; a refusal leaves a running one be.
					if (msg.arg2 == 1)
						purchasing = false;
					listener.onBillingFinish(reply.getResultCode(), reply.getResultData());
					break;
				}
			} catch (Throwable e) {
				// Only a failure in the fingerprint step is reported, as init failure 400; other
				// failures are just logged.
				e.printStackTrace();
				if (msg.what == 2)
					listener.onInitFinish(400);
			}
		}
	}
}
