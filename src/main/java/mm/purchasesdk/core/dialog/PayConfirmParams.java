package mm.purchasesdk.core.dialog;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.model.MessengerInfo;

/**
 * Arguments of the last showPayConfirm, replayed by restoreDialogs on the context it is given.
 */
class PayConfirmParams {
	Context context;
	int code;
	Order order;
	Handler handler;
	Handler resultHandler;
	HashMap extras;
	MessengerInfo messengerInfo;
	final DialogManager owner;

	PayConfirmParams(DialogManager dialogManager) {
		this.owner = dialogManager;
	}
}
