package mm.purchasesdk.core.protocol;

import android.content.Context;

import mm.purchasesdk.core.http.ResourcePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.order.AuthRequest;
import mm.purchasesdk.fingerprint.IdentifyApp;

/**
 * The body of the copyright request (format in AuthRequest).
 */
public class AuthParams {

	/**
	 * Unlike AuthRequest, it adds no QueryOrderId, extra fields or SidSignature.
	 */
	public String buildRequest(Context context, MessengerInfo info) {
		StringBuilder sb = AuthRequest.head("Copyright", info);
		AuthRequest.put(sb, "SdkVersion", ResourcePaymentHandler.getVersion(context));
		AuthRequest.put(sb, "ApkSignature", IdentifyApp.getSignature());
		return sb.toString();
	}
}
