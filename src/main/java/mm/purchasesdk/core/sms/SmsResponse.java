/*
 * Decodes raw bytes with the given charset and parses them. It returns itself whether or not
 * ReturnCode was found.
 */
package mm.purchasesdk.core.sms;

import java.io.UnsupportedEncodingException;

import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayCallback;

/**
 * The answer to an SmsRequest: ReturnCode "0" when the code was sent.
 */
public class SmsResponse extends PayCallback {

	public PayCallback parse(byte[] data, String charset, MessengerInfo info)
			throws UnsupportedEncodingException {
		// The parse result is dropped, so a missing ReturnCode shows only as a null
		// getResultCode(). An unknown charset throws.
		onResponse(new String(data, charset), info);
		return this;
	}
}
