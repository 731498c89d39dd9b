/*
 * Reads, checks and stores the signed auth files that prove a purchase. parseAuthFile takes the
 * base64 AuthFile field out of a server answer. writeAuthFile runs checkAuth and stores the file
 * in SqlitePaymentHandler only when the result is 104, together with the file's validity window,
 * the order number and the IMSI.
 */
package mm.purchasesdk.core.auth;

import android.content.Context;
import android.util.Base64;

import mm.purchasesdk.core.http.SqlitePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.order.AuthResponse;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.fingerprint.SignatureVerifier;

/**
 * An auth file proves one purchase: lines AppId, Paycode, Imsi, OrderId, NotBefore, NotAfter
 * (ms since 1970) and a last Signature line (SHA1withRSA over the lines before it, base64).
 * 104 = valid; 240 signature does not verify; 242 another app, item, SIM or order; 243 outside
 * its validity period.
 */
public class AuthFileUtil {

	/** The auth file carried in an answer's AuthFile line (base64), or null. */
	public static String parseAuthFile(String response) {
		String file = read(response).get("AuthFile");
		// A missing or empty field, or undecodable base64 or text, gives null.
		if (file == null || file.length() == 0)
			return null;
		try {
			return new String(Base64.decode(file, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** Stores a valid auth file for info's app and pay code; 104 when stored. */
	public static int writeAuthFile(Context context, String file, String userId, String orderNumber, MessengerInfo info) {
		int code = checkAuth(context, file, info.getPublicKey(), orderNumber, info);
		if (code == 104) {
			AuthResponse fields = read(file);
			// checkAuth has already parsed NotBefore and NotAfter successfully by this point, so
			// these parses succeed.
			new SqlitePaymentHandler(context).saveAuth(info.getAppId(), info.getPayCode(), file,
					Long.parseLong(fields.get("NotBefore")), Long.parseLong(fields.get("NotAfter")),
					orderNumber, DeviceInfo.getImsi());
		}
		return code;
	}

	public static int checkAuth(Context context, String content, String publicKey, String orderId, MessengerInfo info) {
		// The signature is checked first, so a tampered file gives 240 before any field is
		// compared.
		if (!SignatureVerifier.verify(content, publicKey))
			return 240;
		AuthResponse fields = read(content);
		if (!String.valueOf(info.getAppId()).equals(fields.get("AppId"))
				|| !String.valueOf(info.getPayCode()).equals(fields.get("Paycode"))
				|| !DeviceInfo.getImsi().equals(fields.get("Imsi"))
				|| (orderId != null && !orderId.equals(fields.get("OrderId"))))
			return 242;
		try {
			long now = System.currentTimeMillis();
			// NotBefore is inclusive and NotAfter exclusive. With NotBefore 1000 and NotAfter
			// 2000, a now of 1999 passes and a now of 2000 gives 243.
			if (now < Long.parseLong(fields.get("NotBefore")) || now >= Long.parseLong(fields.get("NotAfter")))
				return 243;
		} catch (NumberFormatException e) {
			// A missing or non-numeric time field counts as a mismatch, 242.
			return 242;
		}
		return 104;
	}

	/**
	 * Lets AuthResponse parse the text into fields that get(name) returns.
	 */
	private static AuthResponse read(String text) {
		AuthResponse fields = new AuthResponse();
		fields.onResponse(text, null);
		return fields;
	}
}
