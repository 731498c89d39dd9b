/*
 * The base of the response readers. onResponse fills the values map and copies ReturnMessage into
 * the messenger info; subclasses call it first and then read their own fields.
 */
package mm.purchasesdk.core.model;

import java.util.HashMap;

import mm.purchasesdk.core.util.Logger;

/**
 * Reads a response of "key=value" lines (see AuthRequest). A response without ReturnCode is
 * refused.
 */
public abstract class PayCallback {

	protected HashMap<String, String> values = new HashMap<String, String>();
	private String errorMessage;

	public boolean onResponse(String response, MessengerInfo info) {
		// Cleared first, so a reused callback holds only the latest answer's lines.
		values.clear();
		for (String line : response.split("\n")) {
			int i = line.indexOf('=');
			// Lines with no "=" or with "=" first are dropped. Only the first "=" splits, so
			// "a=b=c" maps a to "b=c". Keys and values are trimmed, and a repeated key keeps its
			// last value.
			if (i > 0) {
				values.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
		if (info != null && get("ReturnMessage") != null) {
			info.setErrorMessage(get("ReturnMessage"));
		}
		return getResultCode() != null;
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getResultCode() {
		return get("ReturnCode");
	}

	public String getOrderNumber() {
		return get("OrderId");
	}

	/**
	 * Overwrites the OrderId entry that getOrderNumber reads.
	 */
	public void setOrderId(String orderId) {
		values.put("OrderId", orderId);
	}

	/**
	 * Logged and kept for getErrorMessage; the parsed values are left untouched.
	 */
	public void onError(String message) {
		Logger.error("PayCallback", message);
		errorMessage = message;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
