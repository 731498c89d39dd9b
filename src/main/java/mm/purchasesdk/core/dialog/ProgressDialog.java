/*
 * Reuses all of PurchaseDialog's layout and listeners. It only swaps the order of the handlers it
 * passes up and controls the back key with closable.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.os.Handler;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;

/**
 * The change-phone page that PaymentDialog's 更改 opens. Its body is a PurchaseDialog: the user
 * enters a number, gets an SMS code and pays with it.
 */
public class ProgressDialog extends PurchaseDialog {
	/**
	 * When set, the back key closes the page as its close button does, with 401.
	 */
	boolean closable = false;

	public ProgressDialog(Activity activity, Handler handler, Handler resultHandler, Order order,
			OrderInfo orderInfo, MessengerInfo info, DialogManager dialogManager) {
		// PurchaseDialog takes the result handler first.
		super(activity, resultHandler, handler, order, orderInfo, info, dialogManager);
	}

	/**
	 * super.onBackPressed is never called, so with closable false the back key does nothing. When
	 * true, it runs the close button's listener with a null view.
	 */
	@Override
	public void onBackPressed() {
		if (closable) {
			new CloseClickListener(this).onClick(null);
		}
	}
}
