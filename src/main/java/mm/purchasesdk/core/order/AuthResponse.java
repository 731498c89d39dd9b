/*
 * Adds to the base parse a copy of LeftDay into the messenger info, plus getters for two more
 * fields.
 */
package mm.purchasesdk.core.order;

import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayCallback;

/**
 * The answer to an order, order details or pay request (format in AuthRequest).
 */
public class AuthResponse extends PayCallback {

	@Override
	public boolean onResponse(String response, MessengerInfo info) {
		// The base parse runs first so get reads this answer. The result still only says whether
		// ReturnCode was present.
		boolean ok = super.onResponse(response, info);
		// Without a LeftDay line, the info keeps its earlier value.
		if (info != null && get("LeftDay") != null)
			info.setLeftDay(get("LeftDay"));
		return ok;
	}

	public String getTransactionId() {
		return get("TransactionId");
	}

	public String getPayload() {
		return get("Payload");
	}
}
