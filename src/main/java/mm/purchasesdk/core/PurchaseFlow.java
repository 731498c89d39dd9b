/*
 * Static steps of a purchase. initialize validates the device and config, execute maps a finished
 * job to a response message, and process, proceed and handleResponse turn result codes into
 * listener calls or dialogs. Dialog work is posted to the main looper, never done on the calling
 * thread.
 */
package mm.purchasesdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;

import mm.purchasesdk.core.config.PayConfig;
import mm.purchasesdk.core.dialog.DialogManager;
import mm.purchasesdk.core.http.SqlitePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.fingerprint.AppIdentifier;

/**
 * What the response thread does with the result code of a job. Dialogs are shown on the main
 * thread, which owns the SDK's Activity.
 */
class PurchaseFlow {

	/**
	 * Checks the SIM and reads the device; 0, or 111 no SIM ready, 114 not a GSM phone, 113 no app
	 * id or key, 120 no settings.
	 */
	static int initialize(Context context, String appId, String channelId, String appKey) {
		// The checks run in a fixed order and the first failure wins. For example, a ready SIM on
		// a GSM phone with an empty appId returns 113, even when the settings are missing too.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY)
			return 111;
		if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM)
			return 114;
		if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0)
			return 113;
		if (PayConfig.getInstance().settings.publicKey == null)
			return 120;
		// Device data is stored only after every check has passed.
		DeviceInfo.setImsi(tm.getSubscriberId());
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		DeviceInfo.density = metrics.density;
		DeviceInfo.screenWidth = metrics.widthPixels;
		DeviceInfo.setPhoneNum(new SqlitePaymentHandler(context).getPhoneNum());
		AppIdentifier.init(context, 0);
		return 0;
	}

	/** A job ended: init and query go to process, a purchase to proceed, pay without UI to finishInit. */
	static void execute(Handler taskHandler, Handler responseHandler, Order order, int code, PurchaseThread thread) {
		// requestType picks the reply: 2 becomes 7, 3 becomes 3, and any other value stays 1. The
		// code goes in arg1 and the order in obj.
		int what = 1;
		if (DeviceInfo.requestType == 2)
			what = 7;
		else if (DeviceInfo.requestType == 3)
			what = 3;
		responseHandler.obtainMessage(what, code, 0, order).sendToTarget();
	}

	static void process(Order order, int code, MessengerInfo info) {
		// Every request type except 1 (query) is reported as an init result.
		if (DeviceInfo.requestType != 1) {
			order.reportInit(code);
			return;
		}
		HashMap result = null;
		// Only a 101 query carries order details; other codes send a null map.
		if (code == 101) {
			result = new HashMap();
			result.put("OrderId", info.getOrderId());
			result.put("LeftDay", info.getLeftDay());
			result.put("Paycode", info.getPayCode());
		}
		order.queryFinish(code, result);
	}

	/** 101: the order details came, reply 6 opens the pay dialog; 104 or an error: result dialog. */
	static void proceed(Context context, Handler taskHandler, Handler responseHandler, Order order, int code,
			PurchaseThread thread, DialogManager dialogs) {
		if (code == 101)
			order.sendOrderInfo(thread.getOrderInfo());
		else
			handleResponse(context, taskHandler, responseHandler, order, code, thread.getMessengerInfo(), thread, dialogs);
	}

	static void handleResponse(final Context context, Handler taskHandler, Handler responseHandler, final Order order,
			final int code, final MessengerInfo info, PurchaseThread thread, final DialogManager dialogs) {
		// The extras are always built for the dialog. The result data exposed to the caller is set
		// only for 102 (bought) and 104 (already owned).
		final HashMap extras = new HashMap();
		extras.put("OrderId", info.getOrderId());
		extras.put("Paycode", info.getPayCode());
		extras.put("TradeID", info.getTradeId());
		info.setResultData(code == 102 || code == 104 ? extras : null);
		// Dialogs need the main thread that owns the Activity, so showing one is posted there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				order.showDialog(code, extras, info, context, dialogs);
			}
		});
	}

	static void resume(final PurchaseThread thread, final DialogManager dialogs) {
		// Showing the refreshed order details, for example a new captcha, also has to run on the
		// main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				dialogs.updatePurchase(thread.getOrderInfo());
			}
		});
	}
}
