package mm.purchasesdk.core.dialog;

import android.content.Context;

import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;

/**
 * Arguments of the last showPurchase. restoreDialogs reads only listener and callback.
 */
class PayPurchaseParams {
	Context context;
	OrderInfo listener;
	MessengerInfo callback;
	final DialogManager owner;

	PayPurchaseParams(DialogManager dialogManager) {
		this.owner = dialogManager;
	}
}
