package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;
import mm.purchasesdk.core.util.Logger;

/**
 * Keeps one instance of each dialog plus the arguments last used to show them, so restoreDialogs
 * can rebuild them for a new context.
 */
public class DialogManager {
	private LoadingDialog loadingDialog;
	private PaymentDialog purchaseDialog;
	private ResultDialog confirmDialog;
	private WebViewDialog messageDialog;
	private SplashDialog queryDialog;
	private ProgressDialog progressDialog;
	private PayPurchaseParams purchaseParams;
	private PayConfirmParams confirmParams;
	private PayProgressParams progressParams;

	/**
	 * Arguments are recorded even when the activity is finishing. The dialog is reused only for
	 * the same activity.
	 */
	public void showPurchase(Activity context, OrderInfo listener, MessengerInfo callback) {
		this.purchaseParams = new PayPurchaseParams(this);
		this.purchaseParams.listener = listener;
		this.purchaseParams.context = context;
		this.purchaseParams.callback = callback;
		if (!context.isFinishing()) {
			if (this.purchaseDialog == null || this.purchaseDialog.getOwnerActivity() != context) {
				this.purchaseDialog = new PaymentDialog(context, listener, callback, this);
			} else {
				this.purchaseDialog.setOrderInfo(listener);
			}
			this.purchaseDialog.show();
			// Loading is dismissed only after the purchase dialog is shown.
			dismissLoading();
		}
	}

	public void dismissLoading() {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}

	/**
	 * Throws ClassCastException for a non-Activity context. The dialog is rebuilt when the owner
	 * activity changed and is never shown twice.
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

	public void showQuery(Context context, MessengerInfo callback) {
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			if (this.queryDialog == null || this.queryDialog.getOwnerActivity() != context) {
				this.queryDialog = new SplashDialog(activity, callback);
			}
			if (!this.queryDialog.isShowing()) {
				this.queryDialog.show();
			}
		}
	}

	public void showPayResult(Context context, int code, String errMsg, Order config, Handler handler, Handler resultHandler, HashMap extras, MessengerInfo callback) {
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			// Codes 403, 404 and 115 leave the loading dialog up under the result dialog.
			if (!(code == 403 || code == 404 || code == 115) && this.loadingDialog != null) {
				this.loadingDialog.dismiss();
			}
			// A new dialog is made on every call, and any previous one is not dismissed here.
			this.messageDialog = new WebViewDialog(context, config, handler, resultHandler, errMsg, code, extras, callback, this);
			this.messageDialog.show();
		}
	}

	public void showPayConfirm(Context context, int code, Order config, Handler handler, Handler resultHandler, HashMap extras, MessengerInfo callback) {
		// Saved before the finishing check so restoreDialogs can replay it.
		this.confirmParams = new PayConfirmParams(this);
		this.confirmParams.code = code;
		this.confirmParams.context = context;
		this.confirmParams.callback = callback;
		this.confirmParams.config = config;
		this.confirmParams.handler = handler;
		this.confirmParams.resultHandler = resultHandler;
		this.confirmParams.extras = extras;
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			// Same exception for 403, 404 and 115, and loading is dismissed only while it is
			// showing.
			if (!(code == 403 || code == 404 || code == 115 || this.loadingDialog == null || !this.loadingDialog.isShowing())) {
				this.loadingDialog.dismiss();
			}
			this.confirmDialog = new ResultDialog(activity, config, handler, resultHandler, code, extras, callback, this);
			this.confirmDialog.show();
		}
	}

	public void showPayProgress(Context context, int code, Order config, Handler handler, Handler resultHandler, MessengerInfo callback, OrderInfo listener) {
		this.progressParams = new PayProgressParams(this);
		this.progressParams.listener = listener;
		this.progressParams.code = code;
		this.progressParams.context = context;
		this.progressParams.callback = callback;
		this.progressParams.config = config;
		this.progressParams.handler = handler;
		this.progressParams.resultHandler = resultHandler;
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			if (!(code == 403 || code == 404 || code == 115 || this.loadingDialog == null || !this.loadingDialog.isShowing())) {
				this.loadingDialog.dismiss();
			}
			this.progressDialog = new ProgressDialog(activity, handler, resultHandler, config, listener, callback, this);
			// Only code 1 makes the progress dialog closable.
			if (1 == code) {
				this.progressDialog.closable = true;
			}
			this.progressDialog.show();
		}
	}

	/**
	 * Throws NullPointerException unless showPurchase has run since the last destroyDialogs.
	 */
	public void updatePurchase(OrderInfo listener) {
		this.purchaseDialog.updateOrderInfo(listener);
	}

	public void dismissPurchase() {
		if (this.purchaseDialog != null && this.purchaseDialog.isShowing()) {
			this.purchaseDialog.dismiss();
		}
	}

	/**
	 * Dismisses every showing dialog, finishes the activity if needed, then drops all dialog
	 * references. The saved parameter objects are kept.
	 */
	public void destroyDialogs(Context context) {
		Logger.debug("PurchaseUI", "destoryDialogs context = " + context);
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		if (this.purchaseDialog != null && this.purchaseDialog.isShowing()) {
			this.purchaseDialog.dismiss();
		}
		if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
			this.confirmDialog.dismiss();
		}
		if (this.messageDialog != null && this.messageDialog.isShowing()) {
			this.messageDialog.dismiss();
		}
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		Activity activity = (Activity) context;
		// A null context is tolerated only here.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
			Logger.debug("PurchaseUI", "Activity is finish");
		}
		this.loadingDialog = null;
		this.purchaseDialog = null;
		this.confirmDialog = null;
		this.messageDialog = null;
		this.progressDialog = null;
	}

	/**
	 * Each dialog still showing is dismissed, nulled and shown again for the given context with its
	 * saved arguments. The message dialog is not restored.
	 */
	public void restoreDialogs(Context context) {
		Logger.debug("PurchaseUI", "destoryDialogs context = " + context);
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
			// Nulling first forces showLoading to build a new dialog for the new context.
			this.loadingDialog = null;
			showLoading(context);
		}
		if (this.purchaseDialog != null && this.purchaseDialog.isShowing()) {
			this.purchaseDialog.dismiss();
			this.purchaseDialog = null;
			// Uses the new context but the listener and callback saved by the last showPurchase.
			showPurchase((Activity) context, this.purchaseParams.listener, this.purchaseParams.callback);
		}
		if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
			this.confirmDialog.dismiss();
			this.confirmDialog = null;
			showPayConfirm(context, this.confirmParams.code, this.confirmParams.config, this.confirmParams.handler, this.confirmParams.resultHandler, this.confirmParams.extras, this.confirmParams.callback);
		}
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
			showPayProgress(context, this.progressParams.code, this.progressParams.config, this.progressParams.handler, this.progressParams.resultHandler, this.progressParams.callback, this.progressParams.listener);
		}
	}
}
