/*
 * Builds the SmsCode body from the session id and messenger info given to the constructor.
 * buildRequest ignores its arguments and returns toString.
 */
package mm.purchasesdk.core.sms;

import android.content.Context;

import com.renlelio.mmwlan.model.StatusInfo;

import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayRequest;
import mm.purchasesdk.core.order.AuthRequest;
import mm.purchasesdk.core.util.DeviceInfo;

/**
 * Asks the server to send an SMS code to the bound phone; toString is the body (format in
 * AuthRequest).
 */
public class SmsRequest implements PayRequest {

	private String sessionId;
	private MessengerInfo info;

	public SmsRequest(String sessionId, MessengerInfo info) {
		this.sessionId = sessionId;
		this.info = info;
	}

	@Override
	public String buildRequest(Context context, MessengerInfo info) {
		return toString();
	}

	/**
	 * Empty, so this body never gets a SidSignature line.
	 */
	@Override
	public void setSidSignature(StatusInfo status) {
	}

	@Override
	public String toString() {
		StringBuilder sb = AuthRequest.head("SmsCode", info);
		AuthRequest.put(sb, "SessionId", sessionId);
		// The phone number is read from DeviceInfo each time the body is built, not held by the
		// request.
		AuthRequest.put(sb, "Phone", DeviceInfo.getPhoneNum());
		return sb.toString();
	}
}
