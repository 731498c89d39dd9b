/*
 * Entry point that checks each request, registers a new Order and hands the work to a background
 * task thread, whose results come back on a separate response thread. The constructor starts both
 * threads and links them: the task thread is given the response handler, and the manager keeps the
 * task thread's handler. Each request method checks its arguments, stores the context, registers
 * the Order with DeviceInfo, runs PurchaseFlow.initialize and reads the MDP price, then posts a
 * what=0 message carrying the Order to the task handler. In queryOrders, pay and payWithOrderId,
 * failures at initialization or price lookup are answered at once through the Order instead of
 * being posted. Any Throwable is rethrown unchanged.
 */
package mm.purchasesdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import mm.purchasesdk.core.dialog.DialogManager;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PurchaseException;
import mm.purchasesdk.core.http.ResourcePaymentHandler;
import mm.purchasesdk.core.state.PurchaseState;
import mm.purchasesdk.core.util.DeviceInfo;

public class PurchaseManager {

	public static final String logTag = PurchaseManager.class.getSimpleName();

	/**
	 * Package-private so ResponseHandler can read it directly; every request overwrites context,
	 * but only purchase() sets dialogManager.
	 */
	Context context;

	PurchaseThread purchaseThread;
	private HandlerThread responseThread;
	Handler responseHandler;
	Handler taskHandler;

	DialogManager dialogManager;

	public PurchaseManager() {

		this.purchaseThread = new PurchaseThread("purchase-task");
		this.purchaseThread.start();
		// Waits before getHandler is read below, so the handler is fetched only after the thread
		// reports it is ready.
		this.purchaseThread.waitUntilReady();

		this.responseThread = new HandlerThread("Response-thread");
		this.responseThread.start();
		// getLooper waits until the started HandlerThread has prepared its looper, so
		// ResponseHandler handles its messages on the response thread.
		this.responseHandler = new ResponseHandler(this, this.responseThread
				.getLooper());
		this.purchaseThread.setResponseHandler(this.responseHandler);
		this.taskHandler = this.purchaseThread.getHandler();
	}

	public String purchase(Context activity, String code, int count,
			String orderId, boolean skip, MessengerInfo messengerInfo,
			Messenger messenger, Messenger replyTo, DialogManager dialogManager) {

		try {

			if (activity == null)
				throw new Exception(
						"Context Object is null or Context Object is not instance of Activity");

			this.context = activity;
			this.purchaseThread.setContext(this.context);
			this.dialogManager = dialogManager;

			if (code == null || code.trim().length() == 0)
				throw new Exception("Paycode is null");

			if (count <= 0)
				throw new Exception("orderCount must be greater than 0 ");

			if (orderId != null && orderId.trim().length() > 0
					&& !DeviceInfo.beginRequest(2))
				throw new Exception("Another request is processing");

			Order order = null;

			messengerInfo.setPaycode(code);
			messengerInfo.setOrderCount(count);
			messengerInfo.setSkip(skip);

			order = new Order(this.responseHandler, this.taskHandler, null,
					messengerInfo);
			order.setMessenger(messenger);
			order.setReplyTo(replyTo);

			DeviceInfo.setOrder(order);

			DeviceInfo.setContext(activity);

			PurchaseFlow.initialize(this.context, messengerInfo.getAppId(),
					messengerInfo.getChannelId(), messengerInfo.getAppKey());

			String mdpprice = ResourcePaymentHandler.getMdpPrice(this.context);

			if (mdpprice == null) {

				// A missing MDP price shows dialog 112 with no extras. showDialog sends 112 to the
				// confirm dialog and records 112, and the request is still posted below.
				order.showDialog(112, null,
						messengerInfo, this.context, this.dialogManager);

			} else {

				messengerInfo.setMdpPrice(mdpprice.trim());
			}

			this.purchaseThread.setMessengerInfo(messengerInfo);

			// Marks the request as kind 2 in both DeviceInfo and PurchaseState before the task
			// message is posted.
			DeviceInfo.requestType = 2;
			PurchaseState.type = 2;

			// A message with what=0 and the Order as obj starts the flow on the task thread, which
			// gets the same Order that was registered with DeviceInfo.
			Message msg = this.taskHandler.obtainMessage();
			msg.what = 0;
			msg.obj = order;
			msg.sendToTarget();

			// Returns the trade id held by messengerInfo at posting time, before the task thread
			// has handled the message.
			return messengerInfo.getTradeId();

		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public void queryOrders(Context activity, Message message,
			MessengerInfo messengerInfo) {

		try {

			if (activity == null)
				throw new Exception(
						"Context Object is null or Context Object is not instance of Activity");

			this.context = activity;
			this.purchaseThread.setContext(this.context);

			DeviceInfo.setContext(activity);

			// The slot is claimed before init, so every early return goes through reportInit or
			// finishInit, which release it.
			if (!DeviceInfo.beginRequest(0))
				throw new Exception("Another request is processing");

			Order order = null;

			order = new Order(this.responseHandler, this.taskHandler, message,
					null);

			DeviceInfo.setOrder(order);

			int code = PurchaseFlow.initialize(this.context, messengerInfo.getAppId(),
					messengerInfo.getChannelId(), messengerInfo.getAppKey());

			// An init failure is answered through reportInit (a what=1 reply), while a missing
			// price below uses finishInit (what=5) with code 112. Both release the slot.
			if (code != 0) {
				order.reportInit(code);
				return;
			}
			if (!DeviceInfo.isAvailable()) {
				order.reportInit(100);
				return;
			}

			String mdpprice = ResourcePaymentHandler.getMdpPrice(this.context);

			if (mdpprice == null) {

				order.finishInit(this.purchaseThread, 112);
				return;

			} else {

				messengerInfo.setMdpPrice(mdpprice.trim());
			}

			this.purchaseThread.setMessengerInfo(messengerInfo);

			PurchaseState.type = 1;
			DeviceInfo.requestType = 0;

			Message msg = this.taskHandler.obtainMessage();
			msg.what = 0;
			msg.obj = order;
			msg.sendToTarget();

		} catch (Throwable e) {
			throw rethrow(e);
		}

	}

	public void pay(Context activity, String code, Message message,
			MessengerInfo messengerInfo) {

		try {

			if (activity == null)
				throw new Exception("Context Object is null");

			this.context = activity;
			this.purchaseThread.setContext(this.context);

			if (code == null || code.trim().length() == 0)
				throw new Exception("Paycode is null");

			// A blank paycode is rejected before the slot is claimed, so that throw leaves no
			// request to release.
			if (!DeviceInfo.beginRequest(3))
				throw new Exception("Another request is processing");

			messengerInfo.setPaycode(code);

			Order order = null;

			order = new Order(this.responseHandler, this.taskHandler, message,
					null);

			DeviceInfo.setOrder(order);

			DeviceInfo.setContext(activity);

			int initCode = PurchaseFlow.initialize(this.context, messengerInfo.getAppId(),
					messengerInfo.getChannelId(), messengerInfo.getAppKey());

			// Both early exits in pay use finishInit, so the caller gets a what=5 reply carrying
			// either the init code or 112.
			if (initCode != 0) {
				order.finishInit(this.purchaseThread, initCode);
				return;
			}

			String mdpprice = ResourcePaymentHandler.getMdpPrice(this.context);

			if (mdpprice == null) {

				order.finishInit(this.purchaseThread, 112);
				return;

			} else {

				messengerInfo.setMdpPrice(mdpprice.trim());
			}

			DeviceInfo.requestType = 3;

			this.purchaseThread.setMessengerInfo(messengerInfo);

			Message msg = this.taskHandler.obtainMessage();
			msg.what = 0;
			msg.obj = order;
			msg.sendToTarget();

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void payWithOrderId(Context activity, String code, String orderId,
			Message message, MessengerInfo messengerInfo) {

		try {
			if (activity == null)
				throw new Exception(
						"Context Object is null or Constext Objext is not instanse of Activity");

			this.context = activity;
			this.purchaseThread.setContext(this.context);

			if (code == null || code.trim().length() == 0)
				throw new Exception("Error! Paycode is null!");

			if (!DeviceInfo.beginRequest(1))
				throw new Exception("Another request is processing");

			messengerInfo.setPaycode(code);

			// A null or blank orderId is stored as an empty string and flagged as absent, so "  "
			// becomes "" with setHasOrderId(false).
			if (orderId != null && orderId.trim().length() != 0) {
				messengerInfo.setQueryOrderId(orderId);
				DeviceInfo.setHasOrderId(true);
			} else {
				messengerInfo.setQueryOrderId("");
				DeviceInfo.setHasOrderId(false);
			}

			Order order = null;

			order = new Order(this.responseHandler, this.taskHandler, message,
					null);

			DeviceInfo.setOrder(order);
			DeviceInfo.setContext(activity);

			int initCode = PurchaseFlow.initialize(this.context, messengerInfo.getAppId(),
					messengerInfo.getChannelId(), messengerInfo.getAppKey());

			// Early exits here answer through queryFinish with a what=4 reply that has no order
			// data, only the code.
			if (initCode != 0) {
				order.queryFinish(initCode, null);
				return;

			}

			String mdpprice = ResourcePaymentHandler.getMdpPrice(this.context);

			if (mdpprice == null) {

				order.queryFinish(112, null);
				return;

			} else {

				messengerInfo.setMdpPrice(mdpprice.trim());
			}

			DeviceInfo.requestType = 1;

			this.purchaseThread.setMessengerInfo(messengerInfo);

			Message mg = this.taskHandler.obtainMessage();
			mg.what = 0;
			mg.obj = order;
			mg.sendToTarget();

		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Needs an earlier purchase() call, since only that sets dialogManager, and the stored context
	 * must be an Activity or the cast fails.
	 */
	public void dispatchResponse(Message msg, MessengerInfo messengerInfo)
			throws PurchaseException {

		if (msg == null)
			throw new PurchaseException("Error! Message is null");

		if (messengerInfo == null)
			throw new PurchaseException("Error! MessengerInfo is null");

		this.dialogManager.showPurchase((Activity) this.context, this.purchaseThread.getOrderInfo(),
				messengerInfo);
	}

    /**
     * The cast to an unchecked type parameter throws a checked Throwable as it is, with no
     * wrapping and no throws clause. The RuntimeException return type only lets callers write
     * throw rethrow(e) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		  throw (T) t;
		}
}
