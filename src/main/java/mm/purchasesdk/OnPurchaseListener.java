package mm.purchasesdk;

import java.util.HashMap;

/**
 * What Purchase tells its caller; one callback per reply that Order sends.
 */
public interface OnPurchaseListener {

	/** Replies 1 and 5: init, or pay without dialogs, finished with this code. */
	public void onInitFinish(int code);

	/** Reply 4: OrderId, LeftDay and Paycode, or null. */
	public void onQueryFinish(int code, HashMap info);

	/** Reply 7: 102 bought now, 104 already owned, anything else not bought. */
	public void onBillingFinish(int code, HashMap info);
}
