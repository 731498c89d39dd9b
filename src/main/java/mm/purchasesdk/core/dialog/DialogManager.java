/*
 * Holds one reference per purchase dialog and shows, replaces or dismisses them against the
 * Activity passed in, casting Context arguments to Activity. Every show method shows nothing when
 * that Activity is finishing. Loading, payment and splash dialogs are reused only while their
 * owner Activity matches; result, web view and progress dialogs are built anew on each call.
 * showPurchase, showPayConfirm and showPayProgress save their arguments first so restoreDialogs
 * can rebuild those dialogs on a new Activity, while destroyDialogs tears down everything except
 * the splash dialog.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;
import mm.purchasesdk.core.util.Logger;

public class DialogManager {
	private LoadingDialog loadingDialog;
	private PaymentDialog paymentDialog;
	private ResultDialog resultDialog;
	private WebViewDialog webViewDialog;
	private SplashDialog splashDialog;
	private ProgressDialog progressDialog;
	/**
	 * Set only by the three show methods that create the payment, result and progress dialogs, so
	 * whenever one of those dialogs exists its holder is filled for restoreDialogs.
	 */
	private PayPurchaseParams purchaseParams;
	private PayConfirmParams confirmParams;
	private PayProgressParams progressParams;

	public void showPurchase(Activity context, OrderInfo orderInfo, MessengerInfo messengerInfo) {
		this.purchaseParams = new PayPurchaseParams(this);
		this.purchaseParams.orderInfo = orderInfo;
		this.purchaseParams.context = context;
		this.purchaseParams.messengerInfo = messengerInfo;
		if (!context.isFinishing()) {
			if (this.paymentDialog == null || this.paymentDialog.getOwnerActivity() != context) {
				this.paymentDialog = new PaymentDialog(context, orderInfo, messengerInfo, this);
			} else {
				this.paymentDialog.setOrderInfo(orderInfo);
			}
			this.paymentDialog.show();
			dismissLoading();
		}
	}

	public void dismissLoading() {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}

	/**
	 * Reuses the loading dialog only if it belongs to this Activity, and skips show() when it is
	 * already visible, so repeated calls leave a single dialog up.
	 */
	public void showLoading(Context context) {
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			if (this.loadingDialog == null || this.loadingDialog.getOwnerActivity() != context) {
				this.loadingDialog = new LoadingDialog(context);
			}
			if (!this.loadingDialog.isShowing()) {
				this.loadingDialog.show();
			}
		}
	}

	/**
	 * Works like showLoading for the splash dialog; messengerInfo is used only when a dialog is
	 * created, so a repeat call on the same Activity keeps the first one.
	 */
	public void showQuery(Context context, MessengerInfo messengerInfo) {
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			if (this.splashDialog == null || this.splashDialog.getOwnerActivity() != context) {
				this.splashDialog = new SplashDialog(activity, messengerInfo);
			}
			if (!this.splashDialog.isShowing()) {
				this.splashDialog.show();
			}
		}
	}

	public void showPayResult(Context context, int code, String url, Order order, Handler handler, Handler resultHandler, HashMap extras, MessengerInfo messengerInfo) {
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			// Loading stays up for codes 403, 404 and 115; for any other code an existing loading
			// dialog is dismissed without checking whether it is showing.
			if (!(code == 403 || code == 404 || code == 115) && this.loadingDialog != null) {
				this.loadingDialog.dismiss();
			}
			this.webViewDialog = new WebViewDialog(context, order, handler, resultHandler, url, code, extras, messengerInfo, this);
			this.webViewDialog.show();
		}
	}

	public void showPayConfirm(Context context, int code, Order order, Handler handler, Handler resultHandler, HashMap extras, MessengerInfo messengerInfo) {
		this.confirmParams = new PayConfirmParams(this);
		this.confirmParams.code = code;
		this.confirmParams.context = context;
		this.confirmParams.messengerInfo = messengerInfo;
		this.confirmParams.order = order;
		this.confirmParams.handler = handler;
		this.confirmParams.resultHandler = resultHandler;
		this.confirmParams.extras = extras;
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			// Dismisses loading only for a code other than 403, 404 or 115 while a loading dialog
			// is showing; for example, code 200 with loading visible dismisses it, and 404 keeps
			// it.
			if (!(code == 403 || code == 404 || code == 115 || this.loadingDialog == null || !this.loadingDialog.isShowing())) {
				this.loadingDialog.dismiss();
			}
			this.resultDialog = new ResultDialog(activity, order, handler, resultHandler, code, extras, messengerInfo, this);
			this.resultDialog.show();
		}
	}

	public void showPayProgress(Context context, int code, Order order, Handler handler, Handler resultHandler, MessengerInfo messengerInfo, OrderInfo orderInfo) {
		this.progressParams = new PayProgressParams(this);
		this.progressParams.orderInfo = orderInfo;
		this.progressParams.code = code;
		this.progressParams.context = context;
		this.progressParams.messengerInfo = messengerInfo;
		this.progressParams.order = order;
		this.progressParams.handler = handler;
		this.progressParams.resultHandler = resultHandler;
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			if (!(code == 403 || code == 404 || code == 115 || this.loadingDialog == null || !this.loadingDialog.isShowing())) {
				this.loadingDialog.dismiss();
			}
			this.progressDialog = new ProgressDialog(activity, handler, resultHandler, order, orderInfo, messengerInfo, this);
			// Code 1 makes the new progress dialog closable; code 0, as sent by
			// CancelClickListener, leaves the flag untouched.
			if (1 == code) {
				this.progressDialog.closable = true;
			}
			this.progressDialog.show();
		}
	}

	/**
	 * Needs showPurchase to have run since the last destroyDialogs, because only showPurchase
	 * creates paymentDialog.
	 */
	public void updatePurchase(OrderInfo orderInfo) {
		this.paymentDialog.updateOrderInfo(orderInfo);
	}

	public void dismissPurchase() {
		if (this.paymentDialog != null && this.paymentDialog.isShowing()) {
			this.paymentDialog.dismiss();
		}
	}

	/**
	 * Dismisses each showing dialog except the splash one and finishes the Activity unless it is
	 * null or already finishing. It then nulls the five references so later show calls build fresh
	 * dialogs; the saved parameter holders are kept.
	 */
	public void destroyDialogs(Context context) {
		Logger.debug("PurchaseUI", "destoryDialogs context = " + context);
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		if (this.paymentDialog != null && this.paymentDialog.isShowing()) {
			this.paymentDialog.dismiss();
		}
		if (this.resultDialog != null && this.resultDialog.isShowing()) {
			this.resultDialog.dismiss();
		}
		if (this.webViewDialog != null && this.webViewDialog.isShowing()) {
			this.webViewDialog.dismiss();
		}
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		Activity activity = (Activity) context;
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
			Logger.debug("PurchaseUI", "Activity is finish");
		}
		this.loadingDialog = null;
		this.paymentDialog = null;
		this.resultDialog = null;
		this.webViewDialog = null;
		this.progressDialog = null;
	}

	/**
	 * Each dialog still showing is dismissed, nulled and shown again for the given context with its
	 * saved arguments. The web view dialog is not restored.
	 */
	public void restoreDialogs(Context context) {
		Logger.debug("PurchaseUI", "destoryDialogs context = " + context);
		// Nulling before the show call makes showLoading build a fresh dialog even when context is
		// the same Activity.
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
			showLoading(context);
		}
		// If loading was also showing, the showPurchase below dismisses the loading dialog just
		// restored.
		if (this.paymentDialog != null && this.paymentDialog.isShowing()) {
			this.paymentDialog.dismiss();
			this.paymentDialog = null;
			// Uses the new context but the orderInfo and messengerInfo saved by the last showPurchase.
			showPurchase((Activity) context, this.purchaseParams.orderInfo, this.purchaseParams.messengerInfo);
		}
		if (this.resultDialog != null && this.resultDialog.isShowing()) {
			this.resultDialog.dismiss();
			this.resultDialog = null;
			// The context stored in confirmParams is not used; showPayConfirm then rewrites the
			// holder with these same values plus the new context.
			showPayConfirm(context, this.confirmParams.code, this.confirmParams.order, this.confirmParams.handler, this.confirmParams.resultHandler, this.confirmParams.extras, this.confirmParams.messengerInfo);
		}
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
			// The saved code again decides whether the rebuilt progress dialog is closable.
			showPayProgress(context, this.progressParams.code, this.progressParams.order, this.progressParams.handler, this.progressParams.resultHandler, this.progressParams.messengerInfo, this.progressParams.orderInfo);
		}
	}
}
