package mm.purchasesdk.core.dialog;

import android.content.Context;

import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;

/**
 * Arguments of the last showPurchase. restoreDialogs reads only orderInfo and messengerInfo.
 */
class PayPurchaseParams {
	Context context;
	OrderInfo orderInfo;
	MessengerInfo messengerInfo;
	final DialogManager owner;

	PayPurchaseParams(DialogManager dialogManager) {
		this.owner = dialogManager;
	}
}
