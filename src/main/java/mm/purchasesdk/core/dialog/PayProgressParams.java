/*
 * Holds the arguments of the last showPayProgress so restoreDialogs can rebuild the progress
 * dialog; context is stored, but the replay uses the new one.
 */
package mm.purchasesdk.core.dialog;

import android.content.Context;
import android.os.Handler;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;

class PayProgressParams {
	Context context;
	int code;
	Order order;
	Handler handler;
	Handler resultHandler;
	MessengerInfo messengerInfo;
	OrderInfo orderInfo;
	final DialogManager owner;

	PayProgressParams(DialogManager dialogManager) {
		this.owner = dialogManager;
	}
}
